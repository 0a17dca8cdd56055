package com.ralrorel.mobile.cloudinfrastructure.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Devices endpoints
 */
public interface DeviceApi {

    /**
     * Update device
     *
     * @param url URL
     * @param deviceUpdateEntity parameters for device update
     * @param shard shard ID
     * @return device links
     */
    @PATCH
    Call<DeviceLinks> patchDeviceStatus(@Url String url, @Body DeviceStatus deviceUpdateEntity, @Header("Shard") String shard);

    /**
     * Delete device
     *
     * @param url  URL
     * @param shard shard ID
     * @return call
     */
    @DELETE
    Call<Void> deleteDevice(@Url String url, @Header("Shard") String shard);

    /**
     * Update device
     *
     * @param url URL
     * @param deviceStatus parameters
     * @param shard shard ID
     * @return call
     */
    @POST
    Call<Void> postDeviceStatus(@Url String url, @Body DeviceStatus deviceStatus, @Header("Shard") String shard);
}
