/*
 * Produces the base OkHttpClient through NetworkModule2.buildClient from six dependencies: a
 * starting client, timeout settings, origin and discovery interceptors, a hostname verifier and
 * the stored server state. get hands its stored providers to provideClient, which resolves each
 * one and passes the values to provideClientChecked. That method calls the module and turns a null
 * result into a NullPointerException with the shown message. Nothing is cached, so each get builds
 * a new client and reads the stored discovery configuration again at that time.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;
import com.ralrorel.mobile.network.http.OriginInterceptor;
import com.ralrorel.mobile.storage.ArchiveItemState;

import javax.net.ssl.HostnameVerifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory2 implements Factory<OkHttpClient> {

  private final NetworkModule2 networkModule;

  private final Provider<OkHttpClient> client;

  /**
   * buildClient applies the settings from this provider, not the module's own timeouts field.
   */
  private final Provider<OkHttpClientConfig> timeouts;

  private final Provider<OriginInterceptor> originInterceptor;

  private final Provider<DiscoveryInterceptor> discoveredInterceptor;

  private final Provider<HostnameVerifier> hostnameVerifier;

  /**
   * buildClient consults this only when the module's flags make it look up the stored discovery
   * configuration, yet it is still resolved on every call.
   */
  private final Provider<ArchiveItemState> serverStorage;

  public OkHttpClientFactory2(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<OkHttpClientConfig> paramAProvider2,
      Provider<OriginInterceptor> paramAProvider3, Provider<DiscoveryInterceptor> paramAProvider4,
      Provider<HostnameVerifier> paramAProvider5,
      Provider<ArchiveItemState> paramAProvider6) {
    networkModule = paramNetworkModule2;
    client = paramAProvider1;
    timeouts = paramAProvider2;
    originInterceptor = paramAProvider3;
    discoveredInterceptor = paramAProvider4;
    hostnameVerifier = paramAProvider5;
    serverStorage = paramAProvider6;
  }

  public static OkHttpClientFactory2 create(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<OkHttpClientConfig> paramAProvider2,
      Provider<OriginInterceptor> paramAProvider3, Provider<DiscoveryInterceptor> paramAProvider4,
      Provider<HostnameVerifier> paramAProvider5,
      Provider<ArchiveItemState> paramAProvider6) {
    return new OkHttpClientFactory2(paramNetworkModule2, paramAProvider1, paramAProvider2,
        paramAProvider3, paramAProvider4, paramAProvider5, paramAProvider6);
  }

  public static OkHttpClient provideClient(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<OkHttpClientConfig> paramAProvider2,
      Provider<OriginInterceptor> paramAProvider3, Provider<DiscoveryInterceptor> paramAProvider4,
      Provider<HostnameVerifier> paramAProvider5,
      Provider<ArchiveItemState> paramAProvider6) {
    // All six providers are resolved before the module is called, in argument order.
    return provideClientChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get(), paramAProvider3.get(),
        paramAProvider4.get(), paramAProvider5.get(),
        paramAProvider6.get());
  }

  public static OkHttpClient provideClientChecked(NetworkModule2 paramNetworkModule2,
      OkHttpClient paramX, OkHttpClientConfig paramOkHttpClientConfig,
      OriginInterceptor paramOriginInterceptor, DiscoveryInterceptor paramDiscoveryInterceptor,
      HostnameVerifier paramHostnameVerifier, ArchiveItemState paramArchiveItemState) {
    // Exceptions from buildClient are not caught here and propagate out of get.
    return Preconditions.checkNotNull(paramNetworkModule2.buildClient(paramX, paramOkHttpClientConfig,
        paramOriginInterceptor, paramDiscoveryInterceptor, paramHostnameVerifier,
        paramArchiveItemState), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final OkHttpClient get() {
    // Uses the providers captured at construction; the factory itself holds no client.
    return provideClient(networkModule, client, timeouts, originInterceptor,
        discoveredInterceptor, hostnameVerifier, serverStorage);
  }
}
