/*
 * Dagger factory for HeaderInterceptor that resolves the storage provider on every get(). Each
 * call returns a new interceptor, and the factory holds no instance of its own.
 */
package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.storage.ArchiveItemState;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public final class HeaderInterceptorFactory implements Factory<HeaderInterceptor> {
  private final Provider<ArchiveItemState> provider;

  public HeaderInterceptorFactory(Provider<ArchiveItemState> provider) {
    this.provider = provider;
  }

  public static HeaderInterceptorFactory create(Provider<ArchiveItemState> provider) {
    return new HeaderInterceptorFactory(provider);
  }

  @NotNull
  @Override
  public HeaderInterceptor get() {
    return newInstance(this.provider);
  }

  /**
   * Receives the provider itself and resolves it here.
   */
  public static HeaderInterceptor newInstance(Provider<ArchiveItemState> serverStorage) {
    return new HeaderInterceptor(serverStorage.get());
  }
}
