package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.account.TokenRefresher;
import com.ralrorel.mobile.network.http.TokenAuthenticator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TokenAuthenticatorFactory implements Factory<TokenAuthenticator> {
    private final Provider<TokenRefresher<?>> passwordRefresherProvider;

    private final Provider<TokenRefresher<?>> oauthRefresherProvider;

    public TokenAuthenticatorFactory(Provider<TokenRefresher<?>> passwordRefresherProvider, Provider<TokenRefresher<?>> oauthRefresherProvider) {
        this.passwordRefresherProvider = passwordRefresherProvider;
        this.oauthRefresherProvider = oauthRefresherProvider;
    }

    @Override
    public TokenAuthenticator get() {
        return newInstance(passwordRefresherProvider.get(), oauthRefresherProvider.get());
    }

    public static TokenAuthenticatorFactory create(Provider<TokenRefresher<?>> passwordRefresherProvider, Provider<TokenRefresher<?>> oauthRefresherProvider) {
        return new TokenAuthenticatorFactory(passwordRefresherProvider, oauthRefresherProvider);
    }

    public static TokenAuthenticator newInstance(TokenRefresher<?> passwordRefresher, TokenRefresher<?> oauthRefresher) {
        return new TokenAuthenticator(passwordRefresher, oauthRefresher);
    }
}
