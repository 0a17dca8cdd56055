/*
 * Builds a DestinationItem on demand. The factory keeps one provider per constructor argument, and
 * get() hands them all to the static provideInstance. provideInstance resolves every provider and
 * passes the results by position into the DestinationItem constructor. Nothing is cached here, so
 * each get() asks each provider again and returns a new DestinationItem. Whether dependencies
 * inside two items are shared depends only on how each provider is scoped.
 */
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

/**
 * A plain Factory with no memoization. Callers that need one DestinationItem per scope must wrap
 * this factory in a scoped or lazy provider.
 */
public final class ArchiveSessionFactory implements dagger.internal.Factory<DestinationItem> {
  /**
   * Three providers share the type Provider<String>: metaData, archiveId and originId. The
   * compiler cannot catch them being swapped, so their order in the constructor, create and
   * provideInstance must match the order DestinationItem expects.
   */
  private final javax.inject.Provider<String> metaData;

  private final javax.inject.Provider<DestinationType> destinationType;

  private final javax.inject.Provider<String> archiveId;

  /**
   * Resolved as one map and passed through unchanged; this class never reads its entries.
   */
  private final javax.inject.Provider<Map<String, String>> extraParams;

  private final javax.inject.Provider<String> originId;

  /**
   * Fields hold providers rather than instances, so each dependency is resolved only when a
   * DestinationItem is built and the factory itself stays cheap to create.
   */
  private final javax.inject.Provider<DestinationRepository> destinationManager;

  private final javax.inject.Provider<DeviceInfo> device;

  /**
   * passwordAuthorization and mobileArchiveAuthorizer have the same type. Like the String
   * providers, they are told apart only by their position in the argument lists.
   */
  private final javax.inject.Provider<Authorization> passwordAuthorization;

  private final javax.inject.Provider<Authorization> mobileArchiveAuthorizer;

  /**
   * archiveCache and desktopArchiveCache have distinct types, so swapping them fails to compile,
   * unlike the String and Authorization pairs.
   */
  private final javax.inject.Provider<CloudArchiveCache> archiveCache;

  private final javax.inject.Provider<DesktopWebRestoreRepository> desktopArchiveCache;

  private final javax.inject.Provider<ServerSessionFactory> serverSessionFactory;

  private final javax.inject.Provider<SessionFactory> sessionFactory;

  private final javax.inject.Provider<DiscoveryInterceptor> discoveredInterceptor;

  private final javax.inject.Provider<OkHttpClient> httpClient;

  private final javax.inject.Provider<ResourceAnalyzer2> analyzer;

  /**
   * The BackupHashCollector of this package; like every other dependency, it is resolved only when
   * get() runs.
   */
  private final javax.inject.Provider<BackupHashCollector> wrmHashCollector;

  private final javax.inject.Provider<ResourceBackup> backuper;

  private final javax.inject.Provider<Restorer> restorer;

  private final javax.inject.Provider<ProcessController> dashboard;

  private final javax.inject.Provider<PlatformInfoProvider> platformInfoProvider;

  private final javax.inject.Provider<AuthResolver> authResolver;

  private final javax.inject.Provider<AnalysisRepository> analyzerStorage;

  private final javax.inject.Provider<SyncClient> syncClient;

  private final javax.inject.Provider<ArchiveItemState> archiveItemState;

  private final javax.inject.Provider<InfoProvider> infoProvider;

  private final javax.inject.Provider<ArchivePasswordStore> archivePasswordStore;

  private final javax.inject.Provider<StorageRepository> storageRepository;

  private final javax.inject.Provider<StatusReporter> statusReporter;

  /**
   * Stores the providers without calling them. Building the factory therefore creates no objects,
   * and a failing dependency shows up only when get() is called.
   */
  public ArchiveSessionFactory(javax.inject.Provider<String> metaData,
      javax.inject.Provider<DestinationType> destinationType, javax.inject.Provider<String> archiveId,
      javax.inject.Provider<Map<String, String>> extraParams, javax.inject.Provider<String> originId,
      javax.inject.Provider<DestinationRepository> destinationManager, javax.inject.Provider<DeviceInfo> device,
      javax.inject.Provider<Authorization> passwordAuthorization, javax.inject.Provider<Authorization> mobileArchiveAuthorizer,
      javax.inject.Provider<CloudArchiveCache> archiveCache, javax.inject.Provider<DesktopWebRestoreRepository> desktopArchiveCache,
      javax.inject.Provider<ServerSessionFactory> serverSessionFactory, javax.inject.Provider<SessionFactory> sessionFactory,
      javax.inject.Provider<DiscoveryInterceptor> discoveredInterceptor, javax.inject.Provider<OkHttpClient> httpClient,
      javax.inject.Provider<ResourceAnalyzer2> analyzer, javax.inject.Provider<BackupHashCollector> wrmHashCollector,
      javax.inject.Provider<ResourceBackup> backuper, javax.inject.Provider<Restorer> restorer,
      javax.inject.Provider<ProcessController> dashboard, javax.inject.Provider<PlatformInfoProvider> platformInfoProvider,
      javax.inject.Provider<AuthResolver> authResolver, javax.inject.Provider<AnalysisRepository> analyzerStorage,
      javax.inject.Provider<SyncClient> syncClient, javax.inject.Provider<ArchiveItemState> archiveItemState,
      javax.inject.Provider<InfoProvider> infoProvider, javax.inject.Provider<ArchivePasswordStore> archivePasswordStore,
      javax.inject.Provider<StorageRepository> storageRepository, javax.inject.Provider<StatusReporter> statusReporter) {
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

  /**
   * Static form of the constructor; each call returns a new factory holding the given providers.
   */
  public static ArchiveSessionFactory create(javax.inject.Provider<String> metaData,
      javax.inject.Provider<DestinationType> destinationType, javax.inject.Provider<String> archiveId,
      javax.inject.Provider<Map<String, String>> extraParams, javax.inject.Provider<String> originId,
      javax.inject.Provider<DestinationRepository> destinationManager, javax.inject.Provider<DeviceInfo> device,
      javax.inject.Provider<Authorization> passwordAuthorization, javax.inject.Provider<Authorization> mobileArchiveAuthorizer,
      javax.inject.Provider<CloudArchiveCache> archiveCache, javax.inject.Provider<DesktopWebRestoreRepository> desktopArchiveCache,
      javax.inject.Provider<ServerSessionFactory> serverSessionFactory, javax.inject.Provider<SessionFactory> sessionFactory,
      javax.inject.Provider<DiscoveryInterceptor> discoveredInterceptor, javax.inject.Provider<OkHttpClient> httpClient,
      javax.inject.Provider<ResourceAnalyzer2> analyzer, javax.inject.Provider<BackupHashCollector> wrmHashCollector,
      javax.inject.Provider<ResourceBackup> backuper, javax.inject.Provider<Restorer> restorer,
      javax.inject.Provider<ProcessController> dashboard, javax.inject.Provider<PlatformInfoProvider> platformInfoProvider,
      javax.inject.Provider<AuthResolver> authResolver, javax.inject.Provider<AnalysisRepository> analyzerStorage,
      javax.inject.Provider<SyncClient> syncClient, javax.inject.Provider<ArchiveItemState> archiveItemState,
      javax.inject.Provider<InfoProvider> infoProvider, javax.inject.Provider<ArchivePasswordStore> archivePasswordStore,
      javax.inject.Provider<StorageRepository> storageRepository, javax.inject.Provider<StatusReporter> statusReporter) {
    return new ArchiveSessionFactory(metaData, destinationType, archiveId, extraParams, originId, destinationManager, device, passwordAuthorization, mobileArchiveAuthorizer, archiveCache, desktopArchiveCache, serverSessionFactory, sessionFactory, discoveredInterceptor, httpClient, analyzer, wrmHashCollector, backuper, restorer, dashboard, platformInfoProvider, authResolver, analyzerStorage, syncClient, archiveItemState, infoProvider, archivePasswordStore, storageRepository, statusReporter);
  }

  /**
   * Resolves the providers left to right in parameter order. If any provider throws, the later
   * ones are never called and no DestinationItem is made. Because the method is static, it also
   * works with providers that are not held in a factory, for example in a test.
   */
  public static DestinationItem provideInstance(javax.inject.Provider<String> metaData,
      javax.inject.Provider<DestinationType> destinationType, javax.inject.Provider<String> archiveId,
      javax.inject.Provider<Map<String, String>> extraParams, javax.inject.Provider<String> originId,
      javax.inject.Provider<DestinationRepository> destinationManager, javax.inject.Provider<DeviceInfo> device,
      javax.inject.Provider<Authorization> passwordAuthorization, javax.inject.Provider<Authorization> mobileArchiveAuthorizer,
      javax.inject.Provider<CloudArchiveCache> archiveCache, javax.inject.Provider<DesktopWebRestoreRepository> desktopArchiveCache,
      javax.inject.Provider<ServerSessionFactory> serverSessionFactory, javax.inject.Provider<SessionFactory> sessionFactory,
      javax.inject.Provider<DiscoveryInterceptor> discoveredInterceptor, javax.inject.Provider<OkHttpClient> httpClient,
      javax.inject.Provider<ResourceAnalyzer2> analyzer, javax.inject.Provider<BackupHashCollector> wrmHashCollector,
      javax.inject.Provider<ResourceBackup> backuper, javax.inject.Provider<Restorer> restorer,
      javax.inject.Provider<ProcessController> dashboard, javax.inject.Provider<PlatformInfoProvider> platformInfoProvider,
      javax.inject.Provider<AuthResolver> authResolver, javax.inject.Provider<AnalysisRepository> analyzerStorage,
      javax.inject.Provider<SyncClient> syncClient, javax.inject.Provider<ArchiveItemState> archiveItemState,
      javax.inject.Provider<InfoProvider> infoProvider, javax.inject.Provider<ArchivePasswordStore> archivePasswordStore,
      javax.inject.Provider<StorageRepository> storageRepository, javax.inject.Provider<StatusReporter> statusReporter) {
    // Each argument position must line up with the DestinationItem constructor. Adding a
    // dependency means changing the fields, the constructor, both static methods and this call,
    // all in the same order.
    return new DestinationItem(metaData.get(), destinationType.get(), archiveId.get(), extraParams.get(), originId.get(), destinationManager.get(), device.get(), passwordAuthorization.get(), mobileArchiveAuthorizer.get(), archiveCache.get(), desktopArchiveCache.get(), serverSessionFactory.get(), sessionFactory.get(), discoveredInterceptor.get(), httpClient.get(), analyzer.get(), wrmHashCollector.get(), backuper.get(), restorer.get(), dashboard.get(), platformInfoProvider.get(), authResolver.get(), analyzerStorage.get(), syncClient.get(), archiveItemState.get(), infoProvider.get(), archivePasswordStore.get(), storageRepository.get(), statusReporter.get());
  }

  /**
   * Every call goes through provideInstance, so each request through this factory yields a
   * distinct DestinationItem.
   */
  @Override
  public DestinationItem get() {
    // Delegates with the stored providers, so get() and provideInstance always build the item the
    // same way.
    return provideInstance(metaData, destinationType, archiveId, extraParams, originId, destinationManager, device, passwordAuthorization, mobileArchiveAuthorizer, archiveCache, desktopArchiveCache, serverSessionFactory, sessionFactory, discoveredInterceptor, httpClient, analyzer, wrmHashCollector, backuper, restorer, dashboard, platformInfoProvider, authResolver, analyzerStorage, syncClient, archiveItemState, infoProvider, archivePasswordStore, storageRepository, statusReporter);
  }
}
