package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;
import com.ralrorel.mobile.network.http.OriginInterceptor;
import com.ralrorel.mobile.storage.ArchiveItemState;

import javax.net.ssl.HostnameVerifier;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import h.x;

public final class OkHttpClientFactory2 implements c_2<x> {

  private final NetworkModule2 networkModule;

  private final a<x> client;

  private final a<OkHttpClientConfig> timeouts;

  private final a<OriginInterceptor> originInterceptor;

  private final a<DiscoveryInterceptor> discoveredInterceptor;

  private final a<HostnameVerifier> hostnameVerifier;

  private final a<ArchiveItemState> serverStorage;

  public OkHttpClientFactory2(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<OkHttpClientConfig> paramAProvider2,
      a<OriginInterceptor> paramAProvider3, a<DiscoveryInterceptor> paramAProvider4,
      a<HostnameVerifier> paramAProvider5,
      a<ArchiveItemState> paramAProvider6) {
    networkModule = paramNetworkModule2;
    client = paramAProvider1;
    timeouts = paramAProvider2;
    originInterceptor = paramAProvider3;
    discoveredInterceptor = paramAProvider4;
    hostnameVerifier = paramAProvider5;
    serverStorage = paramAProvider6;
  }

  public static OkHttpClientFactory2 create(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<OkHttpClientConfig> paramAProvider2,
      a<OriginInterceptor> paramAProvider3, a<DiscoveryInterceptor> paramAProvider4,
      a<HostnameVerifier> paramAProvider5,
      a<ArchiveItemState> paramAProvider6) {
    return new OkHttpClientFactory2(paramNetworkModule2, paramAProvider1, paramAProvider2,
        paramAProvider3, paramAProvider4, paramAProvider5, paramAProvider6);
  }

  public static x provideClient(NetworkModule2 paramNetworkModule2,
      a<x> paramAProvider1, a<OkHttpClientConfig> paramAProvider2,
      a<OriginInterceptor> paramAProvider3, a<DiscoveryInterceptor> paramAProvider4,
      a<HostnameVerifier> paramAProvider5,
      a<ArchiveItemState> paramAProvider6) {
    return provideClientChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get(), paramAProvider3.get(),
        paramAProvider4.get(), paramAProvider5.get(),
        paramAProvider6.get());
  }

  public static x provideClientChecked(NetworkModule2 paramNetworkModule2,
      x paramX, OkHttpClientConfig paramOkHttpClientConfig,
      OriginInterceptor paramOriginInterceptor, DiscoveryInterceptor paramDiscoveryInterceptor,
      HostnameVerifier paramHostnameVerifier, ArchiveItemState paramArchiveItemState) {
    return e_2.c(paramNetworkModule2.buildClient(paramX, paramOkHttpClientConfig,
        paramOriginInterceptor, paramDiscoveryInterceptor, paramHostnameVerifier,
        paramArchiveItemState), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final x get() {
    return provideClient(networkModule, client, timeouts, originInterceptor,
        discoveredInterceptor, hostnameVerifier, serverStorage);
  }
}
