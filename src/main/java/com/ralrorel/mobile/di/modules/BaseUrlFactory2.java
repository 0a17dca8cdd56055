/*
 * Supplies the base URL string held by NetworkModule2. It re-reads getUrlPath on each get call and
 * turns a null value into a NullPointerException with the shown message.
 */
package com.ralrorel.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlFactory2 implements Factory<String> {

  private final NetworkModule2 networkModule;

  public BaseUrlFactory2(NetworkModule2 paramNetworkModule2) {
    networkModule = paramNetworkModule2;
  }

  public static BaseUrlFactory2 create(NetworkModule2 paramNetworkModule2) {
    return new BaseUrlFactory2(paramNetworkModule2);
  }

  public static String provideBaseUrl(NetworkModule2 paramNetworkModule2) {
    return provideBaseUrlChecked(paramNetworkModule2);
  }

  public static String provideBaseUrlChecked(NetworkModule2 paramNetworkModule2) {
    // The URL is the one passed to the NetworkModule2 constructor, so it stays fixed for the
    // module's lifetime.
    return Preconditions.checkNotNull(paramNetworkModule2.getUrlPath(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final String get() {
    return provideBaseUrl(networkModule);
  }
}
