package com.ralrorel.mobile.di.modules;

import e.b.c_2;
import e.b.e_2;

public final class AppIdFactory implements c_2<String> {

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
    return e_2.c(paramApiModule.getOrigin(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final String get() {
    return provideAppId(provider);
  }
}
