/*
 * Retrofit declaration for refreshing an identity-provider token: posts the grant type and refresh
 * token as form fields and parses the reply as TokenData.
 */
package com.ralrorel.mobile.api;

import com.ralrorel.mobile.entity.TokenData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IdpTokenApi {

    @FormUrlEncoded
    @POST("/api/idp/v1/token")
    Call<TokenData> refreshIdpToken(
        @Field("grant_type") String grantType,
        @Field("refresh_token") String refreshToken
    );
}
