/*
 * Supplies a map of header names to values taken from ApiModule.getHeaders. It re-reads the map on
 * each get call and refuses a null map with a NullPointerException carrying the shown message.
 */
package com.ralrorel.mobile.di.modules;

import java.util.Map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HeadersMapFactory implements Factory<Map<String, String>> {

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
    // The map is returned as the module gives it; an empty map passes the null check unchanged.
    return Preconditions.checkNotNull(paramApiModule.getHeaders(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Map<String, String> get() {
    return provideHeaders(provider);
  }
}
