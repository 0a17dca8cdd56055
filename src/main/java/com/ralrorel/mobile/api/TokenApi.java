/*
 * Retrofit declaration that posts client id, grant type, refresh token and scope as form fields to
 * the token endpoint and parses the reply as TokenData.
 */
package com.ralrorel.mobile.api;

import com.ralrorel.mobile.entity.TokenData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenApi {

    @FormUrlEncoded
    @POST("/api/2/idp/token")
    Call<TokenData> requestToken(
        @Field("client_id") String clientId,
        @Field("grant_type") String grantType,
        @Field("refresh_token") String refreshToken,
        @Field("scope") String scope
    );
}
