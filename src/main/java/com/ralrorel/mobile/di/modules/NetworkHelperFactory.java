package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.destinations.Destination;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the destination of a {@link com.ralrorel.mobile.di.UiInjector} sub-component (the one its
 * {@link DestinationItemHolder} holds), e.g. for the Glide request manager that loads through its client.
 */
public final class NetworkHelperFactory implements Factory<Destination> {
  private final DestinationItemHolder module;

  public NetworkHelperFactory(DestinationItemHolder module) {
    this.module = module;
  }

  @Override
  public Destination get() {
    return provideDestination(module);
  }

  public static NetworkHelperFactory create(DestinationItemHolder module) {
    return new NetworkHelperFactory(module);
  }

  public static Destination provideDestination(DestinationItemHolder instance) {
    return Preconditions.checkNotNull(
        instance.getDestinationItem(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
