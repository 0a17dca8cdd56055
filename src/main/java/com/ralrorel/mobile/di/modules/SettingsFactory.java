/*
 * Supplies the DestinationType held by ApiModule. It calls getDestinationType on every get and
 * raises NullPointerException with the shown message if that returns null.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.destinations.DestinationType;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory<DestinationType> {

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
    // No default is substituted: a module without a destination type makes every get fail rather
    // than return null.
    return Preconditions.checkNotNull(paramApiModule.getDestinationType(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final DestinationType get() {
    return provideSettings(provider);
  }
}
