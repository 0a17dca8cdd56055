package com.ralrorel.mobile.api;

import com.ralrorel.mobile.entity.JwtToken;
import com.ralrorel.mobile.entity.RegistrationData;
import com.ralrorel.mobile.entity.ResetData;
import com.ralrorel.mobile.entity.ServerData;
import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.entity.Versions;
import com.ralrorel.mobile.entity.api.GroupsSelf;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Server API.
 */
public interface AccountApi {

    /**
     * Registers device.
     */
    @POST
    public Call<Void> register(@Url String baseUrl, @Body RegistrationData data);

    /**
     * Returns all server versions.
     */
    @GET
    public Call<Versions> getVersions(@Url String baseUrl);

    /**
     * Requests user's account information by login.
     */
    @GET
    Call<ServerData> getServerDataByLogin(@Url String baseUrl, @Query("login") String login);

    /**
     * Returns JWT token by valid 'authorization: bearer ...' JWT token.
     */
    @GET
    Call<JwtToken> getJwtToken(@Url String jwtUrl, @Header("authorization") String bearerAuth);

    /**
     * Resets password.
     */
    @POST
    public Call<Void> resetPassword(@Url String baseUrl, @Body ResetData resetData);

    /**
     * Sends JWT token and gets groups.
     */
    @GET
    public Call<GroupsSelf> getGroupsSelf(@Url String baseUrl, @Header("authorization") String bearerAuth);

    /**
     * Requests user's account information by login.
     */
    @GET("api/1/accounts")
    Call<ServerData> getAccounts(@Query("login") String login);

    /**
     * Form-encoded POST to a URL passed per call. Each map entry becomes one form field, so the
     * caller supplies every grant field. Every method here except getAccounts takes its full URL
     * as the first argument. getAccounts uses a relative path, which Retrofit resolves against the
     * base URL.
     */
    @FormUrlEncoded
    @POST
    Call<TokenData> refreshToken(@Url String baseUrl, @FieldMap Map<String, String> refreshToken);
}
