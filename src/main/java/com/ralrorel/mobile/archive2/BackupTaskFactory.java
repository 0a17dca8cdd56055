package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.storage.CloudArchiveCache;

public final class BackupTaskFactory implements e.b.c_2<BackupHashCollector> {
  private final g.a.a<String> destinationIdProvider;

  private final g.a.a<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider;

  private final g.a.a<com.ralrorel.mobile.device.DeviceInfo> dataProvider;

  private final g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider;

  private final g.a.a<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider;

  private final g.a.a<com.ralrorel.mobile.backupstate.ProcessController> taskProvider;

  private final g.a.a<CloudArchiveCache> storageProvider;

  private final g.a.a<com.ralrorel.mobile.destinations.Destination> networkProvider;

  public BackupTaskFactory(g.a.a<String> destinationIdProvider,
      g.a.a<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider,
      g.a.a<com.ralrorel.mobile.device.DeviceInfo> dataProvider,
      g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      g.a.a<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider,
      g.a.a<com.ralrorel.mobile.backupstate.ProcessController> taskProvider,
      g.a.a<CloudArchiveCache> storageProvider,
      g.a.a<com.ralrorel.mobile.destinations.Destination> networkProvider) {
    this.destinationIdProvider = destinationIdProvider;
    this.configProvider = configProvider;
    this.dataProvider = dataProvider;
    this.browserApiProvider = browserApiProvider;
    this.backupItemProvider = backupItemProvider;
    this.taskProvider = taskProvider;
    this.storageProvider = storageProvider;
    this.networkProvider = networkProvider;
  }

  public static BackupTaskFactory create(
      g.a.a<String> destinationIdProvider,
      g.a.a<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider,
      g.a.a<com.ralrorel.mobile.device.DeviceInfo> dataProvider,
      g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      g.a.a<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider,
      g.a.a<com.ralrorel.mobile.backupstate.ProcessController> taskProvider,
      g.a.a<CloudArchiveCache> storageProvider,
      g.a.a<com.ralrorel.mobile.destinations.Destination> networkProvider) {
    return new BackupTaskFactory(destinationIdProvider, configProvider, dataProvider, browserApiProvider, backupItemProvider, taskProvider, storageProvider, networkProvider);
  }

  public static BackupHashCollector provideInstance(g.a.a<String> destinationIdProvider,
      g.a.a<com.ralrorel.mobile.analysis.AnalysisRepository> configProvider,
      g.a.a<com.ralrorel.mobile.device.DeviceInfo> dataProvider,
      g.a.a<com.ralrorel.mobile.browsing.net.BrowsingService> browserApiProvider,
      g.a.a<com.ralrorel.mobile.backupstate.StatsListener> backupItemProvider,
      g.a.a<com.ralrorel.mobile.backupstate.ProcessController> taskProvider,
      g.a.a<CloudArchiveCache> storageProvider,
      g.a.a<com.ralrorel.mobile.destinations.Destination> networkProvider) {
    return new BackupHashCollector(destinationIdProvider.get(), configProvider.get(), dataProvider.get(), browserApiProvider.get(), backupItemProvider.get(), taskProvider.get(), storageProvider.get(), e.b.b_2.a(networkProvider));
  }

  @Override
  public BackupHashCollector get() {
    return provideInstance(destinationIdProvider, configProvider, dataProvider, browserApiProvider, backupItemProvider, taskProvider, storageProvider, networkProvider);
  }
}
