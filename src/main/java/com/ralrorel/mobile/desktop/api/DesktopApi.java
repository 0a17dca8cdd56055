/*
 * Declares the Retrofit endpoints for browsing desktop backups: listing locations, reading one
 * archive and its backups, listing a backup's file tree one directory at a time, setting an
 * archive password and streaming one file's content. Each method returns an unexecuted Call, so
 * the caller decides whether to run it synchronously or asynchronously. Paged lists take limit and
 * offset query values. Passing null for a boxed Integer or String query makes Retrofit leave that
 * parameter out of the URL.
 */
package com.ralrorel.mobile.desktop.api;

import com.ralrorel.mobile.desktop.entity.DesktopArchiveEntity;
import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.entity.Location;
import com.ralrorel.mobile.entity.EncryptionReq;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface DesktopApi {
    @GET("locations")
    Call<DesktopResourceCollection<Location>> listLocations(@Query("embed") String embed, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * With encoded = true, Retrofit inserts the id as given, so any reserved characters must
     * already be percent-encoded by the caller.
     */
    @GET("archives/{archiveId}")
    Call<DesktopArchiveEntity> getArchive(@Path(encoded = true, value = "archiveId") String archiveId);

    @GET("archives/{archiveId}/backups")
    Call<DesktopResourceCollection<DesktopBackupEntity>> listBackups(@Path(encoded = true, value = "archiveId") String archiveId, @Query("machineId") String machineId, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * The path is joined directly after "files" without a separator, so it must carry its own
     * leading slash and already be encoded. BackupItem passes an empty string, which yields
     * files/children for the backup's top level.
     */
    @GET("backups/{backupId}/data/files{path}/children")
    Call<DesktopResourceCollection<DesktopFileEntity>> listFiles(@Path(encoded = true, value = "backupId") String backupId, @Path(encoded = true, value = "path") String path, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * The password goes in the request body rather than the URL. With Void as the result type,
     * only the response status is of interest.
     */
    @POST("archives/{archiveId}/password")
    Call<Void> setArchivePassword(@Path(encoded = true, value = "archiveId") String archiveId, @Body EncryptionReq.Password password);

    @GET("backups/{backupId}/data/files{path}/content")
    @Streaming
    Call<ResponseBody> downloadFileContent(@Path(encoded = true, value = "backupId") String backupId, @Path(encoded = true, value = "path") String path);
}
