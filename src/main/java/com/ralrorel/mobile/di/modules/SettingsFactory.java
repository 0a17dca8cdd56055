package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.destinations.DestinationType;

import e.b.c_2;
import e.b.e_2;

public final class SettingsFactory implements c_2<DestinationType> {

  private final ApiModule provider;

  public SettingsFactory(ApiModule paramApiModule) {
    provider = paramApiModule;
  }

  public static SettingsFactory create(ApiModule paramApiModule) {
    return new SettingsFactory(paramApiModule);
  }

  public static DestinationType provideSettings(ApiModule paramApiModule) {
    return provideSettingsChecked(paramApiModule);
  }

  public static DestinationType provideSettingsChecked(ApiModule paramApiModule) {
    return e_2.c(paramApiModule.getDestinationType(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final DestinationType get() {
    return provideSettings(provider);
  }
}
