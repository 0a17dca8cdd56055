package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.account.AuthResolver;
import com.ralrorel.mobile.account.ServerSessionFactory;
import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.analysis.ResourceAnalyzer2;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.restore.Restorer;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.wrm.backup.ResourceBackup;

import okhttp3.OkHttpClient;

import java.util.Map;

public final class ArchiveSessionFactory implements e.b.c_2<DestinationItem> {
  private final g.a.a<String> metaData;

  private final g.a.a<DestinationType> destinationType;

  private final g.a.a<String> archiveId;

  private final g.a.a<Map<String, String>> extraParams;

  private final g.a.a<String> originId;

  private final g.a.a<DestinationRepository> destinationManager;

  private final g.a.a<DeviceInfo> device;

  private final g.a.a<Authorization> passwordAuthorization;

  private final g.a.a<Authorization> mobileArchiveAuthorizer;

  private final g.a.a<CloudArchiveCache> archiveCache;

  private final g.a.a<DesktopWebRestoreRepository> desktopArchiveCache;

  private final g.a.a<ServerSessionFactory> serverSessionFactory;

  private final g.a.a<SessionFactory> sessionFactory;

  private final g.a.a<DiscoveryInterceptor> discoveredInterceptor;

  private final g.a.a<OkHttpClient> httpClient;

  private final g.a.a<ResourceAnalyzer2> analyzer;

  private final g.a.a<BackupHashCollector> wrmHashCollector;

  private final g.a.a<ResourceBackup> backuper;

  private final g.a.a<Restorer> restorer;

  private final g.a.a<ProcessController> dashboard;

  private final g.a.a<PlatformInfoProvider> platformInfoProvider;

  private final g.a.a<AuthResolver> authResolver;

  private final g.a.a<AnalysisRepository> analyzerStorage;

  private final g.a.a<SyncClient> syncClient;

  private final g.a.a<ArchiveItemState> archiveItemState;

  private final g.a.a<InfoProvider> infoProvider;

  private final g.a.a<ArchivePasswordStore> archivePasswordStore;

  private final g.a.a<StorageRepository> storageRepository;

  private final g.a.a<StatusReporter> statusReporter;

  public ArchiveSessionFactory(g.a.a<String> metaData,
      g.a.a<DestinationType> destinationType, g.a.a<String> archiveId,
      g.a.a<Map<String, String>> extraParams, g.a.a<String> originId,
      g.a.a<DestinationRepository> destinationManager, g.a.a<DeviceInfo> device,
      g.a.a<Authorization> passwordAuthorization, g.a.a<Authorization> mobileArchiveAuthorizer,
      g.a.a<CloudArchiveCache> archiveCache, g.a.a<DesktopWebRestoreRepository> desktopArchiveCache,
      g.a.a<ServerSessionFactory> serverSessionFactory, g.a.a<SessionFactory> sessionFactory,
      g.a.a<DiscoveryInterceptor> discoveredInterceptor, g.a.a<OkHttpClient> httpClient,
      g.a.a<ResourceAnalyzer2> analyzer, g.a.a<BackupHashCollector> wrmHashCollector,
      g.a.a<ResourceBackup> backuper, g.a.a<Restorer> restorer,
      g.a.a<ProcessController> dashboard, g.a.a<PlatformInfoProvider> platformInfoProvider,
      g.a.a<AuthResolver> authResolver, g.a.a<AnalysisRepository> analyzerStorage,
      g.a.a<SyncClient> syncClient, g.a.a<ArchiveItemState> archiveItemState,
      g.a.a<InfoProvider> infoProvider, g.a.a<ArchivePasswordStore> archivePasswordStore,
      g.a.a<StorageRepository> storageRepository, g.a.a<StatusReporter> statusReporter) {
    this.metaData = metaData;
    this.destinationType = destinationType;
    this.archiveId = archiveId;
    this.extraParams = extraParams;
    this.originId = originId;
    this.destinationManager = destinationManager;
    this.device = device;
    this.passwordAuthorization = passwordAuthorization;
    this.mobileArchiveAuthorizer = mobileArchiveAuthorizer;
    this.archiveCache = archiveCache;
    this.desktopArchiveCache = desktopArchiveCache;
    this.serverSessionFactory = serverSessionFactory;
    this.sessionFactory = sessionFactory;
    this.discoveredInterceptor = discoveredInterceptor;
    this.httpClient = httpClient;
    this.analyzer = analyzer;
    this.wrmHashCollector = wrmHashCollector;
    this.backuper = backuper;
    this.restorer = restorer;
    this.dashboard = dashboard;
    this.platformInfoProvider = platformInfoProvider;
    this.authResolver = authResolver;
    this.analyzerStorage = analyzerStorage;
    this.syncClient = syncClient;
    this.archiveItemState = archiveItemState;
    this.infoProvider = infoProvider;
    this.archivePasswordStore = archivePasswordStore;
    this.storageRepository = storageRepository;
    this.statusReporter = statusReporter;
  }

  public static ArchiveSessionFactory create(g.a.a<String> metaData,
      g.a.a<DestinationType> destinationType, g.a.a<String> archiveId,
      g.a.a<Map<String, String>> extraParams, g.a.a<String> originId,
      g.a.a<DestinationRepository> destinationManager, g.a.a<DeviceInfo> device,
      g.a.a<Authorization> passwordAuthorization, g.a.a<Authorization> mobileArchiveAuthorizer,
      g.a.a<CloudArchiveCache> archiveCache, g.a.a<DesktopWebRestoreRepository> desktopArchiveCache,
      g.a.a<ServerSessionFactory> serverSessionFactory, g.a.a<SessionFactory> sessionFactory,
      g.a.a<DiscoveryInterceptor> discoveredInterceptor, g.a.a<OkHttpClient> httpClient,
      g.a.a<ResourceAnalyzer2> analyzer, g.a.a<BackupHashCollector> wrmHashCollector,
      g.a.a<ResourceBackup> backuper, g.a.a<Restorer> restorer,
      g.a.a<ProcessController> dashboard, g.a.a<PlatformInfoProvider> platformInfoProvider,
      g.a.a<AuthResolver> authResolver, g.a.a<AnalysisRepository> analyzerStorage,
      g.a.a<SyncClient> syncClient, g.a.a<ArchiveItemState> archiveItemState,
      g.a.a<InfoProvider> infoProvider, g.a.a<ArchivePasswordStore> archivePasswordStore,
      g.a.a<StorageRepository> storageRepository, g.a.a<StatusReporter> statusReporter) {
    return new ArchiveSessionFactory(metaData, destinationType, archiveId, extraParams, originId, destinationManager, device, passwordAuthorization, mobileArchiveAuthorizer, archiveCache, desktopArchiveCache, serverSessionFactory, sessionFactory, discoveredInterceptor, httpClient, analyzer, wrmHashCollector, backuper, restorer, dashboard, platformInfoProvider, authResolver, analyzerStorage, syncClient, archiveItemState, infoProvider, archivePasswordStore, storageRepository, statusReporter);
  }

  public static DestinationItem provideInstance(g.a.a<String> metaData,
      g.a.a<DestinationType> destinationType, g.a.a<String> archiveId,
      g.a.a<Map<String, String>> extraParams, g.a.a<String> originId,
      g.a.a<DestinationRepository> destinationManager, g.a.a<DeviceInfo> device,
      g.a.a<Authorization> passwordAuthorization, g.a.a<Authorization> mobileArchiveAuthorizer,
      g.a.a<CloudArchiveCache> archiveCache, g.a.a<DesktopWebRestoreRepository> desktopArchiveCache,
      g.a.a<ServerSessionFactory> serverSessionFactory, g.a.a<SessionFactory> sessionFactory,
      g.a.a<DiscoveryInterceptor> discoveredInterceptor, g.a.a<OkHttpClient> httpClient,
      g.a.a<ResourceAnalyzer2> analyzer, g.a.a<BackupHashCollector> wrmHashCollector,
      g.a.a<ResourceBackup> backuper, g.a.a<Restorer> restorer,
      g.a.a<ProcessController> dashboard, g.a.a<PlatformInfoProvider> platformInfoProvider,
      g.a.a<AuthResolver> authResolver, g.a.a<AnalysisRepository> analyzerStorage,
      g.a.a<SyncClient> syncClient, g.a.a<ArchiveItemState> archiveItemState,
      g.a.a<InfoProvider> infoProvider, g.a.a<ArchivePasswordStore> archivePasswordStore,
      g.a.a<StorageRepository> storageRepository, g.a.a<StatusReporter> statusReporter) {
    return new DestinationItem(metaData.get(), destinationType.get(), archiveId.get(), extraParams.get(), originId.get(), destinationManager.get(), device.get(), passwordAuthorization.get(), mobileArchiveAuthorizer.get(), archiveCache.get(), desktopArchiveCache.get(), serverSessionFactory.get(), sessionFactory.get(), discoveredInterceptor.get(), httpClient.get(), analyzer.get(), wrmHashCollector.get(), backuper.get(), restorer.get(), dashboard.get(), platformInfoProvider.get(), authResolver.get(), analyzerStorage.get(), syncClient.get(), archiveItemState.get(), infoProvider.get(), archivePasswordStore.get(), storageRepository.get(), statusReporter.get());
  }

  @Override
  public DestinationItem get() {
    return provideInstance(metaData, destinationType, archiveId, extraParams, originId, destinationManager, device, passwordAuthorization, mobileArchiveAuthorizer, archiveCache, desktopArchiveCache, serverSessionFactory, sessionFactory, discoveredInterceptor, httpClient, analyzer, wrmHashCollector, backuper, restorer, dashboard, platformInfoProvider, authResolver, analyzerStorage, syncClient, archiveItemState, infoProvider, archivePasswordStore, storageRepository, statusReporter);
  }
}
