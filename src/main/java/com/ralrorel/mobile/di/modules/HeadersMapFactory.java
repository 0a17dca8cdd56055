package com.ralrorel.mobile.di.modules;

import java.util.Map;

import e.b.c_2;
import e.b.e_2;

public final class HeadersMapFactory implements c_2<Map<String, String>> {

  private final ApiModule provider;

  public HeadersMapFactory(ApiModule paramApiModule) {
    provider = paramApiModule;
  }

  public static HeadersMapFactory create(ApiModule paramApiModule) {
    return new HeadersMapFactory(paramApiModule);
  }

  public static Map<String, String> provideHeaders(ApiModule paramApiModule) {
    return provideHeadersChecked(paramApiModule);
  }

  public static Map<String, String> provideHeadersChecked(ApiModule paramApiModule) {
    return e_2.c(paramApiModule.getHeaders(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Map<String, String> get() {
    return provideHeaders(provider);
  }
}
