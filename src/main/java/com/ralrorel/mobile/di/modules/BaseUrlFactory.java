/*
 * Supplies a String taken from ApiModule.getDestinationItemId() each time get() is called, with no
 * dependency beyond the module.
 */
package com.ralrorel.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlFactory implements Factory<String> {
  private final ApiModule module;

  public BaseUrlFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBaseUrl(module);
  }

  public static BaseUrlFactory create(ApiModule module) {
    return new BaseUrlFactory(module);
  }

  public static String provideInstance(ApiModule instance) {
    return provideBaseUrl(instance);
  }

  public static String provideBaseUrl(ApiModule instance) {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null.
    return Preconditions.checkNotNull(
        instance.getDestinationItemId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
