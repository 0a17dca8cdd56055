/*
 * Supplies the OkHttpClientConfig stored in NetworkModule2. It re-reads getTimeouts on each get
 * and raises NullPointerException with the shown message when the value is null.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TimeoutsFactory implements Factory<OkHttpClientConfig> {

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
    // The value is the config passed to the module constructor. buildClient applies whichever
    // config arrives through its own argument, and this factory can be the one that supplies it.
    return Preconditions.checkNotNull(paramNetworkModule2.getTimeouts(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final OkHttpClientConfig get() {
    return provideTimeouts(networkModule);
  }
}
