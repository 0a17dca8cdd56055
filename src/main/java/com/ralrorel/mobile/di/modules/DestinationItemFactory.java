/*
 * Dagger Factory with no provider inputs that returns the Destination stored in
 * DestinationItemHolder via getDestinationItem. The holder refuses null and keeps the value in a
 * final field. So the Preconditions check passes, and every get() from one holder returns the same
 * Destination.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.destinations.Destination;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DestinationItemFactory implements Factory<Destination> {
   private final DestinationItemHolder module;

   public DestinationItemFactory(DestinationItemHolder module) {
      this.module = module;
   }

   public static DestinationItemFactory create(DestinationItemHolder module) {
      return new DestinationItemFactory(module);
   }

   public static Destination provideInstance(DestinationItemHolder module) {
      return proxyProvideDestinationItem(module);
   }

   public static Destination proxyProvideDestinationItem(DestinationItemHolder instance) {
      return Preconditions.checkNotNull(instance.getDestinationItem(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Destination get() {
      return provideInstance(this.module);
   }
}
