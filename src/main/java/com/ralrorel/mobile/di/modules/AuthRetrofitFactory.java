package com.ralrorel.mobile.di.modules;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import h.x;
import retrofit2.Retrofit;

public final class AuthRetrofitFactory implements c_2<Retrofit> {

  private final NetworkModule2 networkModule;

  private final a<x> client;

  private final a<Retrofit> baseRetrofit;

  public AuthRetrofitFactory(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<Retrofit> paramAProvider2) {
    networkModule = paramNetworkModule2;
    client = paramAProvider1;
    baseRetrofit = paramAProvider2;
  }

  public static AuthRetrofitFactory create(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<Retrofit> paramAProvider2) {
    return new AuthRetrofitFactory(paramNetworkModule2, paramAProvider1, paramAProvider2);
  }

  public static Retrofit provideAuthRetrofit(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<Retrofit> paramAProvider2) {
    return provideAuthRetrofitChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get());
  }

  public static Retrofit provideAuthRetrofitChecked(NetworkModule2 paramNetworkModule2,
      x paramX, Retrofit paramRetrofit) {
    return e_2.c(paramNetworkModule2.rebuildRetrofit(paramX, paramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Retrofit get() {
    return provideAuthRetrofit(networkModule, client, baseRetrofit);
  }
}
