/*
 * Dagger factory that assembles a BackupSessionTracker from five providers: the account statistics
 * source, two strings, the storage repository and an InfoProvider. Every get() reads each provider
 * once and builds a new tracker; create only wraps the providers for later use, while
 * createInstance resolves them at once.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.StorageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsManagerFactory implements Factory<BackupSessionTracker> {
  private final Provider<AccountStatsSource> sourceProvider;

  /**
   * Login and server URL share the type Provider<String>, so only their position keeps them apart;
   * swapping them in a call still compiles.
   */
  private final Provider<String> loginProvider;

  private final Provider<String> serverUrlProvider;

  private final Provider<StorageRepository> storageProvider;

  private final Provider<InfoProvider> statsStoreProvider;

  public StatsManagerFactory(
      Provider<AccountStatsSource> sourceProvider,
      Provider<String> loginProvider,
      Provider<String> serverUrlProvider,
      Provider<StorageRepository> storageProvider,
      Provider<InfoProvider> statsStoreProvider) {
    this.sourceProvider = sourceProvider;
    this.loginProvider = loginProvider;
    this.serverUrlProvider = serverUrlProvider;
    this.storageProvider = storageProvider;
    this.statsStoreProvider = statsStoreProvider;
  }

  public static StatsManagerFactory create(
      Provider<AccountStatsSource> sourceProvider,
      Provider<String> loginProvider,
      Provider<String> serverUrlProvider,
      Provider<StorageRepository> storageProvider,
      Provider<InfoProvider> statsStoreProvider) {
    return new StatsManagerFactory(
        sourceProvider, loginProvider, serverUrlProvider, storageProvider, statsStoreProvider);
  }

  public static BackupSessionTracker createInstance(
      Provider<AccountStatsSource> sourceProvider,
      Provider<String> loginProvider,
      Provider<String> serverUrlProvider,
      Provider<StorageRepository> storageProvider,
      Provider<InfoProvider> statsStoreProvider) {
    // Providers are read in declaration order with one get() each, so a provider that builds on
    // demand runs once per tracker.
    return new BackupSessionTracker(
        sourceProvider.get(),
        loginProvider.get(),
        serverUrlProvider.get(),
        storageProvider.get(),
        statsStoreProvider.get());
  }

  @Override
  public BackupSessionTracker get() {
    return createInstance(
        sourceProvider, loginProvider, serverUrlProvider, storageProvider, statsStoreProvider);
  }
}
