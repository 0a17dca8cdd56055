/*
 * Dagger factory that builds a DiscoveryInterceptor from three providers. Each provider is read at
 * the moment get() or newInstance runs. Every call therefore yields a brand-new interceptor with
 * its own lock and its own cached discovery result. The factory itself keeps no instance and
 * shares no state between the interceptors it builds.
 */
package com.ralrorel.mobile.api.interceptor;

import android.content.Context;

import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.storage.ArchiveItemState;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Dagger factory for {@link DiscoveryInterceptor}.
 */
public final class DiscoveryInterceptorFactory implements Factory<DiscoveryInterceptor> {
  private final Provider<Context> contextProvider;
  private final Provider<ArchiveItemState> serverStorageProvider;
  private final Provider<DiscoveryService> discoveryServiceProvider;

  public DiscoveryInterceptorFactory(
      Provider<Context> contextProvider,
      Provider<ArchiveItemState> serverStorageProvider,
      Provider<DiscoveryService> discoveryServiceProvider
  ) {
    this.contextProvider = contextProvider;
    this.serverStorageProvider = serverStorageProvider;
    this.discoveryServiceProvider = discoveryServiceProvider;
  }

  @NotNull
  @Override
  public DiscoveryInterceptor get() {
    // Delegates to the static newInstance, so the instance-based and the static creation paths
    // build the interceptor the same way.
    return newInstance(contextProvider, serverStorageProvider, discoveryServiceProvider);
  }

  public static DiscoveryInterceptorFactory create(
      Provider<Context> contextProvider,
      Provider<ArchiveItemState> serverStorageProvider,
      Provider<DiscoveryService> discoveryServiceProvider
  ) {
    return new DiscoveryInterceptorFactory(contextProvider, serverStorageProvider, discoveryServiceProvider);
  }

  /**
   * Takes providers rather than ready values and calls get() on each in argument order: context,
   * server storage, then discovery service.
   */
  public static DiscoveryInterceptor newInstance(
      Provider<Context> contextProvider,
      Provider<ArchiveItemState> serverStorageProvider,
      Provider<DiscoveryService> discoveryServiceProvider
  ) {
    return new DiscoveryInterceptor(
        contextProvider.get(),
        serverStorageProvider.get(),
        discoveryServiceProvider.get()
    );
  }
}
