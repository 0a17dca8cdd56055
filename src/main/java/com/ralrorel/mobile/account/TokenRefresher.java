package com.ralrorel.mobile.account;

import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import kotlin.y.d.k_2;
import retrofit2.b_2;
import retrofit2.q;
import retrofit2.r;

public abstract class TokenRefresher<T> {
    private final Class<T> apiClass;
    private final CredentialStore storage;
    private final ArchiveItemState serverStorage;
    private final r retrofit;

    public TokenRefresher(Class<T> apiClass, CredentialStore storage, ArchiveItemState serverStorage, r retrofit) {
        k_2.f(apiClass, "apiClass");
        k_2.f(storage, "storage");
        k_2.f(serverStorage, "serverStorage");
        k_2.f(retrofit, "retrofit");
        this.apiClass = apiClass;
        this.storage = storage;
        this.serverStorage = serverStorage;
        this.retrofit = retrofit;
    }

    private T createApi() {
        String serverUrl = serverStorage.getArchiveName();
        if (serverUrl != null) {
            String baseUrl = serverUrl.length() > 0 ? serverUrl : null;
            if (baseUrl != null) {
                r.b_2 builder = retrofit.e();
                builder.c(baseUrl);
                return builder.e().b(apiClass);
            }
        }
        return null;
    }

    public abstract b_2<TokenData> requestRefresh(T api, String str);

    public abstract String extractAccessToken(TokenData tokenData);

    public abstract String exchangeForJwt(String str);

    public abstract boolean hasRefreshToken();

    public final CredentialStore getStorage() {
        return storage;
    }

    public final synchronized String refreshToken() {
        String refreshToken = storage.getToken();
        if (refreshToken == null) {
            return null;
        }

        T api = createApi();
        if (api == null) {
            return null;
        }

        b_2<TokenData> refreshCall = requestRefresh(api, refreshToken);
        q<TokenData> refreshResponse = refreshCall.b();
        k_2.b(refreshResponse, "refreshResponse");

        if (refreshResponse.e()) {
            TokenData data = refreshResponse.a();
            if (data != null) {
                k_2.b(data, "tokenData");
                String idpToken = extractAccessToken(data);
                String newRefreshToken = data.getRefreshToken();
                storage.saveCredentials(idpToken, newRefreshToken);
                String jwtToken = exchangeForJwt(idpToken);
                storage.setToken(jwtToken);
                return newRefreshToken;
            } else {
                return null;
            }

        } else if (refreshResponse.b() == 401) {
            storage.saveCredentials("", "");
        }
        return null;
    }
}
