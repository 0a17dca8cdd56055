package com.ralrorel.mobile.di.modules;

import com.google.gson.Gson;

import e.b.c_2;
import e.b.e_2;

public final class GsonFactory2 implements c_2<Gson> {

  private final NetworkModule2 networkModule;

  public GsonFactory2(NetworkModule2 paramNetworkModule2) {
    networkModule = paramNetworkModule2;
  }

  public static GsonFactory2 create(NetworkModule2 paramNetworkModule2) {
    return new GsonFactory2(paramNetworkModule2);
  }

  public static Gson provideGson(NetworkModule2 paramNetworkModule2) {
    return provideGsonChecked(paramNetworkModule2);
  }

  public static Gson provideGsonChecked(NetworkModule2 paramNetworkModule2) {
    return e_2.c(paramNetworkModule2.createGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Gson get() {
    return provideGson(networkModule);
  }
}
