package com.ralrorel.mobile.backup.storage;

import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.destinations.DestinationType;

import e.b.c_2;

import h.x;

public final class ArchiveUrlResolverFactory implements c_2<ArchiveUrlResolver> {
  private final g.a.a<String> urlProvider;

  private final g.a.a<DestinationType> platformProvider;

  private final g.a.a<com.ralrorel.mobile.auth.Authorization> authorizationProvider;

  private final g.a.a<PlatformUrlResolver> resolverProvider;

  private final g.a.a<x> httpClientProvider;

  private final g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider;

  private final g.a.a<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider;

  public ArchiveUrlResolverFactory(g.a.a<String> urlProvider,
      g.a.a<DestinationType> platformProvider,
      g.a.a<com.ralrorel.mobile.auth.Authorization> authorizationProvider,
      g.a.a<PlatformUrlResolver> resolverProvider, g.a.a<x> httpClientProvider,
      g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      g.a.a<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider) {
    this.urlProvider = urlProvider;
    this.platformProvider = platformProvider;
    this.authorizationProvider = authorizationProvider;
    this.resolverProvider = resolverProvider;
    this.httpClientProvider = httpClientProvider;
    this.browserApiProvider = browserApiProvider;
    this.collectorProvider = collectorProvider;
  }

  public static ArchiveUrlResolverFactory create(g.a.a<String> urlProvider,
      g.a.a<DestinationType> platformProvider,
      g.a.a<com.ralrorel.mobile.auth.Authorization> authorizationProvider,
      g.a.a<PlatformUrlResolver> resolverProvider, g.a.a<x> httpClientProvider,
      g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      g.a.a<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider) {
    return new ArchiveUrlResolverFactory(urlProvider, platformProvider, authorizationProvider, resolverProvider, httpClientProvider, browserApiProvider, collectorProvider);
  }

  public static ArchiveUrlResolver provideInstance(g.a.a<String> urlProvider,
      g.a.a<DestinationType> platformProvider,
      g.a.a<com.ralrorel.mobile.auth.Authorization> authorizationProvider,
      g.a.a<PlatformUrlResolver> resolverProvider, g.a.a<x> httpClientProvider,
      g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      g.a.a<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider) {
    return new ArchiveUrlResolver(urlProvider.get(), platformProvider.get(), authorizationProvider.get(), resolverProvider.get(), httpClientProvider.get(), browserApiProvider.get(), collectorProvider.get());
  }

  @Override
  public ArchiveUrlResolver get() {
    return provideInstance(urlProvider, platformProvider, authorizationProvider, resolverProvider, httpClientProvider, browserApiProvider, collectorProvider);
  }
}
