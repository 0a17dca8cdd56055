/*
 * Supplies the Gson built by NetworkModule2.createGson. Each get call builds a new Gson with the
 * module's type adapters, and a null result raises NullPointerException with the shown message.
 */
package com.ralrorel.mobile.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory2 implements Factory<Gson> {

  private final NetworkModule2 networkModule;

  public GsonFactory2(NetworkModule2 paramNetworkModule2) {
    networkModule = paramNetworkModule2;
  }

  public static GsonFactory2 create(NetworkModule2 paramNetworkModule2) {
    return new GsonFactory2(paramNetworkModule2);
  }

  public static Gson provideGson(NetworkModule2 paramNetworkModule2) {
    return provideGsonChecked(paramNetworkModule2);
  }

  public static Gson provideGsonChecked(NetworkModule2 paramNetworkModule2) {
    // createGson reads no module state, so instances from separate calls are configured
    // identically.
    return Preconditions.checkNotNull(paramNetworkModule2.createGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Gson get() {
    return provideGson(networkModule);
  }
}
