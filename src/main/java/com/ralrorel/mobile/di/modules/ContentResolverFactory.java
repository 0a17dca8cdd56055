/*
 * Dagger Factory for ContentResolver. get() fetches a Context from contextProvider and asks
 * AndroidContextModule.provideContentResolver for the resolver. Preconditions turns a null result
 * into a NullPointerException. Nothing is cached, so each get() repeats both steps.
 */
package com.ralrorel.mobile.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentResolverFactory implements Factory<ContentResolver> {
   private final AndroidContextModule module;
   private final Provider<Context> contextProvider;

   public ContentResolverFactory(AndroidContextModule module, Provider<Context> contextProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
   }

   public static ContentResolverFactory create(AndroidContextModule module, Provider<Context> contextProvider) {
      return new ContentResolverFactory(module, contextProvider);
   }

   public static ContentResolver provideInstance(AndroidContextModule module, Provider<Context> contextProvider) {
      // The Context is obtained first, so if the Context provider fails, provideContentResolver is
      // never called.
      return proxyProvideContentResolver(module, contextProvider.get());
   }

   public static ContentResolver proxyProvideContentResolver(AndroidContextModule instance, Context context) {
      return Preconditions.checkNotNull(instance.provideContentResolver(context), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public ContentResolver get() {
      return provideInstance(this.module, this.contextProvider);
   }
}
