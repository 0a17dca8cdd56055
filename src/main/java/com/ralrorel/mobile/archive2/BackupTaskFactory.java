/*
 * Dagger factory that builds a BackupHashCollector from eight providers. get delegates to
 * provideInstance, which calls get on seven providers at construction time and passes the eighth
 * as a lazy handle. create and provideInstance are static, so generated components can use them
 * without holding a factory instance. Each get call constructs a new collector; nothing is cached
 * here.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.storage.CloudArchiveCache;

public final class BackupTaskFactory implements dagger.internal.Factory<BackupHashCollector> {
  /**
   * Supplies the String passed first to BackupHashCollector; each provider field below is passed
   * positionally in declaration order.
   */
  private final javax.inject.Provider<String> destinationIdProvider;

  private final javax.inject.Provider<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider;

  private final javax.inject.Provider<com.ralrorel.mobile.device.DeviceInfo> dataProvider;

  private final javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider;

  private final javax.inject.Provider<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider;

  private final javax.inject.Provider<com.ralrorel.mobile.backupstate.ProcessController> taskProvider;

  private final javax.inject.Provider<CloudArchiveCache> storageProvider;

  /**
   * The only dependency not resolved eagerly; provideInstance wraps it in DoubleCheck.lazy.
   */
  private final javax.inject.Provider<com.ralrorel.mobile.destinations.Destination> networkProvider;

  public BackupTaskFactory(javax.inject.Provider<String> destinationIdProvider,
      javax.inject.Provider<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider,
      javax.inject.Provider<com.ralrorel.mobile.device.DeviceInfo> dataProvider,
      javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      javax.inject.Provider<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider,
      javax.inject.Provider<com.ralrorel.mobile.backupstate.ProcessController> taskProvider,
      javax.inject.Provider<CloudArchiveCache> storageProvider,
      javax.inject.Provider<com.ralrorel.mobile.destinations.Destination> networkProvider) {
    this.destinationIdProvider = destinationIdProvider;
    this.configProvider = configProvider;
    this.dataProvider = dataProvider;
    this.browserApiProvider = browserApiProvider;
    this.backupItemProvider = backupItemProvider;
    this.taskProvider = taskProvider;
    this.storageProvider = storageProvider;
    this.networkProvider = networkProvider;
  }

  /**
   * Only stores the providers; none of them is resolved until get is called.
   */
  public static BackupTaskFactory create(
      javax.inject.Provider<String> destinationIdProvider,
      javax.inject.Provider<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider,
      javax.inject.Provider<com.ralrorel.mobile.device.DeviceInfo> dataProvider,
      javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      javax.inject.Provider<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider,
      javax.inject.Provider<com.ralrorel.mobile.backupstate.ProcessController> taskProvider,
      javax.inject.Provider<CloudArchiveCache> storageProvider,
      javax.inject.Provider<com.ralrorel.mobile.destinations.Destination> networkProvider) {
    return new BackupTaskFactory(destinationIdProvider, configProvider, dataProvider, browserApiProvider, backupItemProvider, taskProvider, storageProvider, networkProvider);
  }

  public static BackupHashCollector provideInstance(javax.inject.Provider<String> destinationIdProvider,
      javax.inject.Provider<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider,
      javax.inject.Provider<com.ralrorel.mobile.device.DeviceInfo> dataProvider,
      javax.inject.Provider<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      javax.inject.Provider<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider,
      javax.inject.Provider<com.ralrorel.mobile.backupstate.ProcessController> taskProvider,
      javax.inject.Provider<CloudArchiveCache> storageProvider,
      javax.inject.Provider<com.ralrorel.mobile.destinations.Destination> networkProvider) {
    // DoubleCheck.lazy defers networkProvider.get until the collector first asks for the
    // Destination, and then returns that same value on later calls to that Lazy.
    return new BackupHashCollector(destinationIdProvider.get(), configProvider.get(), dataProvider.get(), browserApiProvider.get(), backupItemProvider.get(), taskProvider.get(), storageProvider.get(), dagger.internal.DoubleCheck.lazy(networkProvider));
  }

  @Override
  public BackupHashCollector get() {
    // Builds a fresh collector on every call from the stored providers.
    return provideInstance(destinationIdProvider, configProvider, dataProvider, browserApiProvider, backupItemProvider, taskProvider, storageProvider, networkProvider);
  }
}
