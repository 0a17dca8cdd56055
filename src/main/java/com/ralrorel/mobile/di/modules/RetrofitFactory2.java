package com.ralrorel.mobile.di.modules;

import com.google.gson.Gson;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import h.x;
import retrofit2.Retrofit;

public final class RetrofitFactory2 implements c_2<Retrofit> {

  private final NetworkModule2 module;

  private final a<x> client;

  private final a<Gson> gson;

  private final a<String> baseUrl;

  public RetrofitFactory2(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<Gson> paramAProvider2,
      a<String> paramAProvider3) {
    module = paramNetworkModule2;
    client = paramAProvider1;
    gson = paramAProvider2;
    baseUrl = paramAProvider3;
  }

  public static RetrofitFactory2 create(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<Gson> paramAProvider2,
      a<String> paramAProvider3) {
    return new RetrofitFactory2(paramNetworkModule2, paramAProvider1, paramAProvider2,
        paramAProvider3);
  }

  public static Retrofit provideRetrofit(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<Gson> paramAProvider2,
      a<String> paramAProvider3) {
    return provideRetrofitChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get(), paramAProvider3.get());
  }

  public static Retrofit provideRetrofitChecked(NetworkModule2 paramNetworkModule2,
      x paramX, Gson paramGson, String paramString) {
    return e_2.c(paramNetworkModule2.buildRetrofit(paramX, paramGson, paramString),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Retrofit get() {
    return provideRetrofit(module, client, gson, baseUrl);
  }
}
