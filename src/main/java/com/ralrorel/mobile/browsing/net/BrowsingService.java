/*
 * Declares the Retrofit HTTP calls used to browse archives, backups, devices and their contents.
 * Every method takes the full request address as an @Url string, so callers pass links supplied by
 * the server rather than fixed paths. Each method returns an unexecuted Call; ArchiveItem, for
 * example, runs them through WrmCallsKt.executeAndGetBody. List endpoints return RemoteEntityPage
 * results, one page per call.
 */
package com.ralrorel.mobile.browsing.net;

import com.ralrorel.mobile.entity.EncryptionReq;
import com.ralrorel.mobile.wrm.entity.BackupEntity;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.BareTaggedResourceEntity;
import com.ralrorel.mobile.wrm.entity.CalendarEntity;
import com.ralrorel.mobile.wrm.entity.ContactEntity;
import com.ralrorel.mobile.wrm.entity.ContactGroupEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.EventEntity;
import com.ralrorel.mobile.wrm.entity.MediaEntity;
import com.ralrorel.mobile.wrm.entity.MessageEntity;
import com.ralrorel.mobile.wrm.entity.MessageThreadEntity;
import com.ralrorel.mobile.wrm.entity.MobileArchiveEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.RemoteResourceEntity;
import com.ralrorel.mobile.wrm.entity.StorageContentsEntity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BrowsingService {

    /**
     * show_deleted is sent as a query flag, for example link?show_deleted=true, on every listing
     * call that takes it.
     */
    @GET
    Call<RemoteEntityPage<BareTaggedResourceEntity>> getTaggedResources(@Url String link, @Query("show_deleted") boolean showDeleted);

    /**
     * Runs the same query as the typed listings but yields the body as a String instead of a page
     * of entities.
     */
    @GET
    Call<String> getRawResponse(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<BareResourceEntity>> getBareResources(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<RemoteResourceEntity>> getRemoteResources(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<ContactEntity>> getContacts(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<ContactGroupEntity>> getContactGroups(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<MessageEntity>> getMessages(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<MediaEntity>> getMedia(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<StorageContentsEntity> getStorageContents(@Url String link);

    @GET
    Call<RemoteEntityPage<EventEntity>> getEvents(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<CalendarEntity>> getCalendars(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<RemoteEntityPage<MessageThreadEntity>> getMessageThreads(@Url String link, @Query("show_deleted") boolean showDeleted);

    @GET
    Call<DeviceEntity> getDevice(@Url String link);

    @GET
    Call<BackupEntity> getBackup(@Url String link);

    /**
     * mobile and embed are added as query parameters; Retrofit leaves out a query whose value is
     * null, so a null embedParams sends no embed.
     */
    @GET
    Call<RemoteEntityPage<MobileArchiveEntity>> getArchives(@Url String link, @Query("mobile") boolean mobilesOnly, @Query("embed") String embedParams);

    @GET
    Call<RemoteEntityPage<BackupEntity>> getBackups(@Url String link);

    /**
     * Each DELETE sends no body and returns Call<Void>, so only the response status carries
     * information.
     */
    @DELETE
    Call<Void> removeBackup(@Url String link);

    @DELETE
    Call<Void> removeResource(@Url String link);

    @DELETE
    Call<Void> removeItem(@Url String link);

    /**
     * A null status or name is dropped from the query string rather than sent empty.
     */
    @GET
    Call<RemoteEntityPage<MobileArchiveEntity>> findArchives(@Url String link, @Query("incomplete") String status, @Query("name") String name, @Query("embed") String embedParams);

    @GET()
    @Streaming
    Call<ResponseBody> download(@Url String link);

    /**
     * The configured converter serializes the EncryptionReq as the POST body.
     */
    @POST()
    Call<Void> postEncryption(@Url String link, @Body EncryptionReq encryption);
}
