/*
 * Supplies the refresh steps TokenRefresher asks for, using IdpTokenApi: the refresh call, passing
 * the refresh token through, picking the reply field used as the access token, and reporting
 * whether a refresh token is available.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.IdpTokenApi;
import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Retrofit;

public final class AuthTokenRefresher extends TokenRefresher<IdpTokenApi> {
    public AuthTokenRefresher(CredentialStore storage, ArchiveItemState serverStorage, Retrofit retrofit) {
        super(IdpTokenApi.class, storage, serverStorage, retrofit);
    }

    @Override
    public Call<TokenData> requestRefresh(IdpTokenApi api, String refreshToken) {
        Intrinsics.checkParameterIsNotNull(api, "api");
        Intrinsics.checkParameterIsNotNull(refreshToken, "refreshToken");
        // Sends the literal grant type refresh_token together with the given token.
        return api.refreshIdpToken("refresh_token", refreshToken);
    }

    @Override
    public String exchangeForJwt(String refreshToken) {
        // No exchange takes place; the refresh token itself is the result.
        return refreshToken;
    }

    @Override
    public String extractAccessToken(TokenData tokenData) {
        Intrinsics.checkParameterIsNotNull(tokenData, "$this$getJwt");
        // The id token of the reply serves as the access token.
        return tokenData.getIdToken();
    }

    @Override
    public boolean hasRefreshToken() {
        // Availability of a refresh token is answered by the storage's enrolled flag alone.
        return getStorage().isEnrolled();
    }
}
