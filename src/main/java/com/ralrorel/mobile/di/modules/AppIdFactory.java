/*
 * Supplies a String by asking an ApiModule for its origin value. Each get call reads getOrigin
 * again, and a null value is not returned: Dagger's checkNotNull throws a NullPointerException
 * carrying the shown message instead.
 */
package com.ralrorel.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppIdFactory implements Factory<String> {

  private final ApiModule provider;

  public AppIdFactory(ApiModule paramApiModule) {
    provider = paramApiModule;
  }

  public static AppIdFactory create(ApiModule paramApiModule) {
    return new AppIdFactory(paramApiModule);
  }

  public static String provideAppId(ApiModule paramApiModule) {
    return provideAppIdChecked(paramApiModule);
  }

  public static String provideAppIdChecked(ApiModule paramApiModule) {
    return Preconditions.checkNotNull(paramApiModule.getOrigin(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final String get() {
    return provideAppId(provider);
  }
}
