package com.ralrorel.mobile.cloudinfrastructure.api;

import com.ralrorel.mobile.entity.api.BackupPermissionGet;
import com.ralrorel.mobile.entity.api.BackupPermissionSet;
import com.ralrorel.mobile.wrm.entity.IdEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BackupPermissionApi {
    @GET
    Call<BackupPermissionGet> getBackupPermission(@Url String url);

    /**
     * The write returns the same BackupPermissionGet shape as the read, so the reply reflects the
     * stored state.
     */
    @POST
    Call<BackupPermissionGet> setBackupPermission(@Url String url, @Body BackupPermissionSet backupPermissionSet);

    /**
     * Update device metadata links
     * @param url URL
     * @param idEntity ID entity
     * @param shard shard ID
     * @return links
     */
    @PATCH
    Call<DeviceLinks> updateDeviceLinks(@Url String url, @Body IdEntity idEntity, @Header("Shard") String shard);
}
