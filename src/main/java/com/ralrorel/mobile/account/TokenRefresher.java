/*
 * Template for refreshing stored credentials. refreshToken builds an API for the stored server URL
 * and runs the subclass's refresh call synchronously. It saves the new IdP and refresh tokens,
 * then replaces the stored token with a JWT from exchangeForJwt. Subclasses supply the request,
 * the token extraction and the exchange.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class TokenRefresher<T> {
    private final Class<T> apiClass;
    private final CredentialStore storage;
    private final ArchiveItemState serverStorage;
    private final Retrofit retrofit;

    public TokenRefresher(Class<T> apiClass, CredentialStore storage, ArchiveItemState serverStorage, Retrofit retrofit) {
        Intrinsics.checkNotNullParameter(apiClass, "apiClass");
        Intrinsics.checkNotNullParameter(storage, "storage");
        Intrinsics.checkNotNullParameter(serverStorage, "serverStorage");
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        this.apiClass = apiClass;
        this.storage = storage;
        this.serverStorage = serverStorage;
        this.retrofit = retrofit;
    }

    /**
     * Returns null when the archive name is null or empty. newBuilder keeps the shared Retrofit
     * configuration and changes only the base URL.
     */
    private T createApi() {
        String serverUrl = serverStorage.getArchiveName();
        if (serverUrl != null) {
            String baseUrl = serverUrl.length() > 0 ? serverUrl : null;
            if (baseUrl != null) {
                Retrofit.Builder builder = retrofit.newBuilder();
                builder.baseUrl(baseUrl);
                return builder.build().create(apiClass);
            }
        }
        return null;
    }

    public abstract Call<TokenData> requestRefresh(T api, String str);

    public abstract String extractAccessToken(TokenData tokenData);

    public abstract String exchangeForJwt(String str);

    public abstract boolean hasRefreshToken();

    public final CredentialStore getStorage() {
        return storage;
    }

    /**
     * Synchronized, so concurrent refreshes on one instance run one at a time instead of sending
     * parallel refresh requests.
     */
    public final synchronized String refreshToken() throws java.io.IOException {
        // The value from getToken is what gets sent as the refresh token.
        String refreshToken = storage.getToken();
        if (refreshToken == null) {
            return null;
        }

        T api = createApi();
        if (api == null) {
            return null;
        }

        Call<TokenData> refreshCall = requestRefresh(api, refreshToken);
        // Blocks the calling thread; an IOException from the call propagates to the caller.
        Response<TokenData> refreshResponse = refreshCall.execute();
        Intrinsics.checkNotNullExpressionValue(refreshResponse, "refreshResponse");

        if (refreshResponse.isSuccessful()) {
            TokenData data = refreshResponse.body();
            if (data != null) {
                Intrinsics.checkNotNullExpressionValue(data, "tokenData");
                String idpToken = extractAccessToken(data);
                String newRefreshToken = data.getRefreshToken();
                // Credentials are saved before the exchange. If exchangeForJwt throws, the new
                // tokens are kept but the stored token is not replaced.
                storage.saveCredentials(idpToken, newRefreshToken);
                String jwtToken = exchangeForJwt(idpToken);
                storage.setToken(jwtToken);
                // Returns the new refresh token, not the JWT.
                return newRefreshToken;
            } else {
                return null;
            }

        } else if (refreshResponse.code() == 401) {
            // A 401 response wipes the credentials with empty strings. Any other failed status
            // leaves storage untouched and returns null.
            storage.saveCredentials("", "");
        }
        return null;
    }
}
