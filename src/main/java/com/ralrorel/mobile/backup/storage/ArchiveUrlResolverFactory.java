/*
 * Dagger factory that builds an ArchiveUrlResolver from seven providers. provideInstance resolves
 * every provider and passes the values positionally in field order. get creates a new resolver on
 * each call, so the URL caches inside ArchiveUrlResolver belong to one instance and are not shared
 * between resolvers made by separate get calls.
 */
package com.ralrorel.mobile.backup.storage;

import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.destinations.DestinationType;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class ArchiveUrlResolverFactory implements Factory<ArchiveUrlResolver> {
  /**
   * Supplies the String the resolver receives as its destination item id.
   */
  private final javax.inject.Provider<String> urlProvider;

  /**
   * Supplies the DestinationType the resolver reports with its server info.
   */
  private final javax.inject.Provider<DestinationType> platformProvider;

  /**
   * Supplies the Authorization; only a PasswordAuthorization lets the resolver retry a failed
   * platform lookup.
   */
  private final javax.inject.Provider<com.ralrorel.mobile.auth.Authorization> authorizationProvider;

  private final javax.inject.Provider<PlatformUrlResolver> resolverProvider;

  /**
   * Supplies the client whose network interceptors receive the archives masking rule.
   */
  private final javax.inject.Provider<OkHttpClient> httpClientProvider;

  private final javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider;

  /**
   * Supplies the callback that receives server info from each uncached archives lookup.
   */
  private final javax.inject.Provider<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider;

  public ArchiveUrlResolverFactory(javax.inject.Provider<String> urlProvider,
      javax.inject.Provider<DestinationType> platformProvider,
      javax.inject.Provider<com.ralrorel.mobile.auth.Authorization> authorizationProvider,
      javax.inject.Provider<PlatformUrlResolver> resolverProvider, javax.inject.Provider<OkHttpClient> httpClientProvider,
      javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      javax.inject.Provider<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider) {
    this.urlProvider = urlProvider;
    this.platformProvider = platformProvider;
    this.authorizationProvider = authorizationProvider;
    this.resolverProvider = resolverProvider;
    this.httpClientProvider = httpClientProvider;
    this.browserApiProvider = browserApiProvider;
    this.collectorProvider = collectorProvider;
  }

  /**
   * Lets a generated component build the factory without an instance; it stores the providers and
   * resolves none of them.
   */
  public static ArchiveUrlResolverFactory create(javax.inject.Provider<String> urlProvider,
      javax.inject.Provider<DestinationType> platformProvider,
      javax.inject.Provider<com.ralrorel.mobile.auth.Authorization> authorizationProvider,
      javax.inject.Provider<PlatformUrlResolver> resolverProvider, javax.inject.Provider<OkHttpClient> httpClientProvider,
      javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      javax.inject.Provider<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider) {
    return new ArchiveUrlResolverFactory(urlProvider, platformProvider, authorizationProvider, resolverProvider, httpClientProvider, browserApiProvider, collectorProvider);
  }

  public static ArchiveUrlResolver provideInstance(javax.inject.Provider<String> urlProvider,
      javax.inject.Provider<DestinationType> platformProvider,
      javax.inject.Provider<com.ralrorel.mobile.auth.Authorization> authorizationProvider,
      javax.inject.Provider<PlatformUrlResolver> resolverProvider, javax.inject.Provider<OkHttpClient> httpClientProvider,
      javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      javax.inject.Provider<com.ralrorel.mobile.server.ServerInfoCallback> collectorProvider) {
    // Calls get on every provider each time it runs, so unscoped providers yield new dependencies
    // for each resolver.
    return new ArchiveUrlResolver(urlProvider.get(), platformProvider.get(), authorizationProvider.get(), resolverProvider.get(), httpClientProvider.get(), browserApiProvider.get(), collectorProvider.get());
  }

  @Override
  public ArchiveUrlResolver get() {
    return provideInstance(urlProvider, platformProvider, authorizationProvider, resolverProvider, httpClientProvider, browserApiProvider, collectorProvider);
  }
}
