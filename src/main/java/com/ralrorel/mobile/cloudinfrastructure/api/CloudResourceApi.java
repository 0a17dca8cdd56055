package com.ralrorel.mobile.cloudinfrastructure.api;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * API methods for the AMS module.
 */
public interface CloudResourceApi {

    /**
     * Get cloud resource collection.
     *
     * @return call
     */
    @GET("resources")
    Call<AmsCollection> getResources();

    /**
     * Relative path with a fixed query flag, resolved against the client's base URL.
     */
    @GET("links/webrestore?noRedirect=1")
    Call<UrlResource> getWebRestoreLink();
}
