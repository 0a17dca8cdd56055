/*
 * Binds the Destination interface to a DestinationItem: get() fetches the DestinationItem from
 * serviceProvider and passes it to provideDestinationItem. That method calls
 * ApiModule.provideCloudDestinationItem and returns the same instance typed as Destination.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.destinations.Destination;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DestinationItemFactory2 implements Factory<Destination> {
  private final ApiModule module;

  private final Provider<DestinationItem> serviceProvider;

  public DestinationItemFactory2(ApiModule module, Provider<DestinationItem> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public Destination get() {
    return provideDestinationItem(module, serviceProvider.get());
  }

  public static DestinationItemFactory2 create(ApiModule module, Provider<DestinationItem> serviceProvider) {
    return new DestinationItemFactory2(module, serviceProvider);
  }

  public static Destination provideInstance(ApiModule instance, Provider<DestinationItem> serviceProvider) {
    return provideDestinationItem(instance, serviceProvider.get());
  }

  public static Destination provideDestinationItem(ApiModule instance, DestinationItem service) {
    // Only the call's effect is kept, not its value. The returned Destination is service itself,
    // and a null service makes checkNotNull throw NullPointerException.
    instance.provideCloudDestinationItem(service);
    return Preconditions.checkNotNull(
        (Destination) service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
