/*
 * Supplies the urlPath String that NetworkModule received in its constructor, read through
 * getUrlPath() on every get().
 */
package com.ralrorel.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UrlPathFactory implements Factory<String> {
  private final NetworkModule networkModule;

  public UrlPathFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public String get() {
    return provideUrlPath(networkModule);
  }

  public static UrlPathFactory create(NetworkModule networkModule) {
    return new UrlPathFactory(networkModule);
  }

  public static String provideInstance(NetworkModule instance) {
    return provideUrlPath(instance);
  }

  public static String provideUrlPath(NetworkModule instance) {
    // A NetworkModule built with a null path fails here with NullPointerException rather than
    // later, where the String is used.
    return Preconditions.checkNotNull(
        instance.getUrlPath(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
