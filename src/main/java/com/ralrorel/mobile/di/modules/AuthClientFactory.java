package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.interceptor.HeaderInterceptor;
import com.ralrorel.mobile.network.http.TokenAuthenticator;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import h.x;

public final class AuthClientFactory implements c_2<x> {

  private final NetworkModule2 networkModule;

  private final a<x> client;

  private final a<HeaderInterceptor> headerInterceptor;

  private final a<TokenInterceptor> authInterceptor;

  private final a<TokenAuthenticator> authenticator;

  public AuthClientFactory(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<HeaderInterceptor> paramAProvider2,
      a<TokenInterceptor> paramAProvider3, a<TokenAuthenticator> paramAProvider4) {
    networkModule = paramNetworkModule2;
    client = paramAProvider1;
    headerInterceptor = paramAProvider2;
    authInterceptor = paramAProvider3;
    authenticator = paramAProvider4;
  }

  public static AuthClientFactory create(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<HeaderInterceptor> paramAProvider2,
      a<TokenInterceptor> paramAProvider3, a<TokenAuthenticator> paramAProvider4) {
    return new AuthClientFactory(paramNetworkModule2, paramAProvider1, paramAProvider2,
        paramAProvider3, paramAProvider4);
  }

  public static x provideAuthClient(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<HeaderInterceptor> paramAProvider2,
      a<TokenInterceptor> paramAProvider3, a<TokenAuthenticator> paramAProvider4) {
    return provideAuthClientChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get(), paramAProvider3.get(),
        paramAProvider4.get());
  }

  public static x provideAuthClientChecked(NetworkModule2 paramNetworkModule2,
      x paramX, HeaderInterceptor paramHeaderInterceptor,
      TokenInterceptor paramTokenInterceptor, TokenAuthenticator paramTokenAuthenticator) {
    return e_2.c(paramNetworkModule2
            .buildAuthClient(paramX, paramHeaderInterceptor, paramTokenInterceptor, paramTokenAuthenticator),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final x get() {
    return provideAuthClient(networkModule, client, headerInterceptor, authInterceptor,
        authenticator);
  }
}
