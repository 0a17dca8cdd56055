/*
 * OAuth refresh strategy for TokenRefresher. It builds a refresh_token grant request with the
 * client id and scopes, and reads the access token from the response. It turns that token into a
 * JWT through AuthResolver, against the archive name stored as the server URL.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.TokenApi;
import com.ralrorel.mobile.config.BuildConfig;
import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Retrofit;

public final class OAuthTokenRefresher extends TokenRefresher<TokenApi> {
    private final AuthResolver authResolver;
    /**
     * A separate reference to the server storage, because the base class keeps its own reference
     * private.
     */
    private final ArchiveItemState serverStorage2;

    public OAuthTokenRefresher(AuthResolver authResolver, CredentialStore storage, ArchiveItemState serverStorage, Retrofit retrofit) {
        super(TokenApi.class, storage, serverStorage, retrofit);
        Intrinsics.checkNotNullParameter(authResolver, "authResolver");
        Intrinsics.checkNotNullParameter(storage, "storage");
        Intrinsics.checkNotNullParameter(serverStorage, "serverStorage");
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        this.authResolver = authResolver;
        this.serverStorage2 = serverStorage;
    }

    @Override
    public Call<TokenData> requestRefresh(TokenApi api, String refreshToken) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");

        String clientId = BuildConfig.OAUTH_CLIENT_ID;
        Intrinsics.checkNotNullExpressionValue(clientId, "BuildConfig.OAUTH_CLIENT_ID");
        // The scopes are joined with spaces, giving "openid offline_access".
        String scope = String.join(" ", OAuthScopes.getScopes());
        Call<TokenData> refreshCall = api.requestToken(clientId, "refresh_token", refreshToken, scope);
        return refreshCall;
    }

    @Override
    public String extractAccessToken(TokenData tokenData) {
        Intrinsics.checkNotNullParameter(tokenData, "$this$getJwt");
        return tokenData.getAccessToken();
    }

    @Override
    public String exchangeForJwt(String idpToken) {
        Intrinsics.checkNotNullParameter(idpToken, "token");
        AuthResolver authResolver = this.authResolver;
        // The base class builds its API from this same archive name, so it is normally set when
        // refresh reaches this point. A null value throws NullPointerException before any exchange
        // request.
        String serverUrl = serverStorage2.getArchiveName();
        if (serverUrl == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return authResolver.exchangeForJwt(serverUrl, idpToken);
    }

    @Override
    public boolean hasRefreshToken() {
        // Reports whether credentials are stored. refreshToken itself only checks getToken for
        // null.
        return (this.getStorage().hasCredentials());
    }

}
