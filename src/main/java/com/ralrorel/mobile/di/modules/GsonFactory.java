/*
 * Supplies Gson through NetworkModule.createGson(), which builds a default new Gson() on each
 * call, so every get() yields a separate instance unless the caller keeps one.
 */
package com.ralrorel.mobile.di.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  private final NetworkModule networkModule;

  public GsonFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public Gson get() {
    return provideGson(networkModule);
  }

  public static GsonFactory create(NetworkModule networkModule) {
    return new GsonFactory(networkModule);
  }

  public static Gson provideInstance(NetworkModule instance) {
    return provideGson(instance);
  }

  public static Gson provideGson(NetworkModule instance) {
    // createGson() returns a freshly constructed object, so this check does not trip.
    return Preconditions.checkNotNull(
        instance.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
