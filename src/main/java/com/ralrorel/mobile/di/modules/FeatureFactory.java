/*
 * Supplies the Authorization held by a DestinationItemHolder, read through getBackupSession() on
 * every get(), with no dependency beyond that holder.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.auth.Authorization;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeatureFactory implements Factory<Authorization> {
  private final DestinationItemHolder module;

  public FeatureFactory(DestinationItemHolder module) {
    this.module = module;
  }

  @Override
  public Authorization get() {
    return provideFeature(module);
  }

  public static FeatureFactory create(DestinationItemHolder module) {
    return new FeatureFactory(module);
  }

  public static Authorization provideInstance(DestinationItemHolder instance) {
    return provideFeature(instance);
  }

  public static Authorization provideFeature(DestinationItemHolder instance) {
    // A holder whose session is null makes this throw NullPointerException instead of returning
    // null.
    return Preconditions.checkNotNull(
        instance.getBackupSession(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
