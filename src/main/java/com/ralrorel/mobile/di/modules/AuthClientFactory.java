/*
 * Produces the authenticated OkHttpClient by resolving four providers (a base client, a header
 * interceptor, a token interceptor and a token authenticator) and handing them to
 * NetworkModule2.buildAuthClient. The instance get method, the static provide method and the
 * checked method form a chain. get passes the stored providers, provide resolves each one with
 * get, and the checked variant calls the module and rejects a null result. Nothing is cached here,
 * so every get builds a new client.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.interceptor.HeaderInterceptor;
import com.ralrorel.mobile.network.http.TokenAuthenticator;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class AuthClientFactory implements Factory<OkHttpClient> {

  private final NetworkModule2 networkModule;

  private final Provider<OkHttpClient> client;

  private final Provider<HeaderInterceptor> headerInterceptor;

  private final Provider<TokenInterceptor> authInterceptor;

  private final Provider<TokenAuthenticator> authenticator;

  public AuthClientFactory(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<HeaderInterceptor> paramAProvider2,
      Provider<TokenInterceptor> paramAProvider3, Provider<TokenAuthenticator> paramAProvider4) {
    networkModule = paramNetworkModule2;
    client = paramAProvider1;
    headerInterceptor = paramAProvider2;
    authInterceptor = paramAProvider3;
    authenticator = paramAProvider4;
  }

  public static AuthClientFactory create(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<HeaderInterceptor> paramAProvider2,
      Provider<TokenInterceptor> paramAProvider3, Provider<TokenAuthenticator> paramAProvider4) {
    return new AuthClientFactory(paramNetworkModule2, paramAProvider1, paramAProvider2,
        paramAProvider3, paramAProvider4);
  }

  public static OkHttpClient provideAuthClient(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<HeaderInterceptor> paramAProvider2,
      Provider<TokenInterceptor> paramAProvider3, Provider<TokenAuthenticator> paramAProvider4) {
    // Each provider is resolved exactly once per call, in argument order, before the module method
    // runs.
    return provideAuthClientChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get(), paramAProvider3.get(),
        paramAProvider4.get());
  }

  public static OkHttpClient provideAuthClientChecked(NetworkModule2 paramNetworkModule2,
      OkHttpClient paramX, HeaderInterceptor paramHeaderInterceptor,
      TokenInterceptor paramTokenInterceptor, TokenAuthenticator paramTokenAuthenticator) {
    // Dagger's checkNotNull throws NullPointerException with this message when the module returns
    // null, so callers never receive a null client.
    return Preconditions.checkNotNull(paramNetworkModule2
            .buildAuthClient(paramX, paramHeaderInterceptor, paramTokenInterceptor, paramTokenAuthenticator),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final OkHttpClient get() {
    return provideAuthClient(networkModule, client, headerInterceptor, authInterceptor,
        authenticator);
  }
}
