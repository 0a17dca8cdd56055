package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;

import e.b.c_2;
import e.b.e_2;

public final class TimeoutsFactory implements c_2<OkHttpClientConfig> {

  private final NetworkModule2 networkModule;

  public TimeoutsFactory(NetworkModule2 paramNetworkModule2) {
    networkModule = paramNetworkModule2;
  }

  public static TimeoutsFactory create(NetworkModule2 paramNetworkModule2) {
    return new TimeoutsFactory(paramNetworkModule2);
  }

  public static OkHttpClientConfig provideTimeouts(NetworkModule2 paramNetworkModule2) {
    return provideTimeoutsChecked(paramNetworkModule2);
  }

  public static OkHttpClientConfig provideTimeoutsChecked(NetworkModule2 paramNetworkModule2) {
    return e_2.c(paramNetworkModule2.getTimeouts(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final OkHttpClientConfig get() {
    return provideTimeouts(networkModule);
  }
}
