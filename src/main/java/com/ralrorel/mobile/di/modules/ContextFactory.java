/*
 * Dagger Factory with no provider inputs that returns the Context held by AndroidContextModule
 * through getContext(). A null from the module becomes a NullPointerException through
 * Preconditions. Each get() asks the module again, so it reflects whatever the module returns at
 * that moment.
 */
package com.ralrorel.mobile.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
   private final AndroidContextModule module;

   public ContextFactory(AndroidContextModule module) {
      this.module = module;
   }

   public static ContextFactory create(AndroidContextModule module) {
      return new ContextFactory(module);
   }

   public static Context provideInstance(AndroidContextModule module) {
      return proxyProvideContext(module);
   }

   public static Context proxyProvideContext(AndroidContextModule instance) {
      return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Context get() {
      return provideInstance(this.module);
   }
}
