package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.TokenApi;
import com.ralrorel.mobile.config.BuildConfig;
import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import kotlin.y.d.k_2;
import retrofit2.b_2;
import retrofit2.r;

public final class OAuthTokenRefresher extends TokenRefresher<TokenApi> {
    private final AuthResolver authResolver;
    private final ArchiveItemState serverStorage2;

    public OAuthTokenRefresher(AuthResolver authResolver, CredentialStore storage, ArchiveItemState serverStorage, r retrofit) {
        super(TokenApi.class, storage, serverStorage, retrofit);
        k_2.f(authResolver, "authResolver");
        k_2.f(storage, "storage");
        k_2.f(serverStorage, "serverStorage");
        k_2.f(retrofit, "retrofit");
        this.authResolver = authResolver;
        this.serverStorage2 = serverStorage;
    }

    @Override
    public b_2<TokenData> requestRefresh(TokenApi api, String refreshToken) {
        k_2.f(api, "api");
        k_2.f(refreshToken, "refreshToken");

        String clientId = BuildConfig.OAUTH_CLIENT_ID;
        k_2.b(clientId, "BuildConfig.OAUTH_CLIENT_ID");
        String scope = kotlin.s.l.V(OAuthScopes.getScopes(), " ", null, null, 0, null, null, 62, null);
        b_2<TokenData> refreshCall = api.requestToken(clientId, "refresh_token", refreshToken, scope);
        return refreshCall;
    }

    @Override
    public String extractAccessToken(TokenData tokenData) {
        k_2.f(tokenData, "$this$getJwt");
        return tokenData.getAccessToken();
    }

    @Override
    public String exchangeForJwt(String idpToken) {
        k_2.f(idpToken, "token");
        AuthResolver authResolver = this.authResolver;
        String serverUrl = serverStorage2.getArchiveName();
        if (serverUrl == null) {
            k_2.l();
            throw null;
        }
        return authResolver.exchangeForJwt(serverUrl, idpToken);
    }

    @Override
    public boolean hasRefreshToken() {
        return (this.getStorage().hasCredentials());
    }

}
