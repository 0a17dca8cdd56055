package com.ralrorel.mobile.network.http;

import com.ralrorel.mobile.account.TokenRefresher;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * Answers a 401 of the authorized client: the refresher of the sign-in in use (password or OAuth) refreshes the
 * stored token, and the request is sent once more (the token interceptor puts the new token on it).
 */
public final class TokenAuthenticator implements Authenticator {
    private final TokenRefresher<?> passwordRefresher;
    private final TokenRefresher<?> oauthRefresher;

    public TokenAuthenticator(@NotNull TokenRefresher<?> passwordRefresher, @NotNull TokenRefresher<?> oauthRefresher) {
        this.passwordRefresher = passwordRefresher;
        this.oauthRefresher = oauthRefresher;
    }

    @Nullable
    @Override
    public Request authenticate(@Nullable Route route, @NotNull Response response) throws IOException {
        if (response.priorResponse() != null) {
            return null;
        }
        TokenRefresher<?> refresher = passwordRefresher.hasRefreshToken() ? passwordRefresher
                : oauthRefresher.hasRefreshToken() ? oauthRefresher : null;
        if (refresher == null) {
            return null;
        }
        Timber.d("Refreshing the token after %d from %s", response.code(), response.request().url());
        return refresher.refreshToken() != null ? response.request() : null;
    }
}
