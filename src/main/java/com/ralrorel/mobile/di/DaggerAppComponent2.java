/*
 * Builds the application's dependency graph and hands out its objects. The Builder collects the
 * modules, and the constructor runs initialize, which assigns every Provider field in dependency
 * order, wrapping most in DoubleCheck so each yields one instance per component, created at its
 * first get(). The getters only call get() on those fields. createBackupComponent makes a new
 * TaskComponentImpl per call; it reads the parent's providers through DaggerAppComponent2.this,
 * builds its own plain and authorized HTTP stacks plus auth, storage and backup objects, and ends
 * in a DestinationItem whose provider is a DelegateFactory so a dependency cycle can be closed.
 */
package com.ralrorel.mobile.di;

import android.content.ContentResolver;
import android.content.Context;

import com.ralrorel.mobile.account.AccountAuthenticator;
import com.ralrorel.mobile.account.AccountAuthenticatorFactory;
import com.ralrorel.mobile.di.modules.AccountInfoResolverFactory;
import com.ralrorel.mobile.account.AuthSessionFactory;
import com.ralrorel.mobile.account.ServerAuthResolverFactory;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.ams.AccountRepositoryFactory;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptorFactory;
import com.ralrorel.mobile.api.interceptor.HeaderInterceptor;
import com.ralrorel.mobile.api.interceptor.HeaderInterceptorFactory;
import com.ralrorel.mobile.api.interceptor.LocalHostnameVerifier;
import com.ralrorel.mobile.api.interceptor.LocalHostnameVerifierFactory;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;
import com.ralrorel.mobile.network.http.TokenAuthenticator;
import com.ralrorel.mobile.api.interceptor.TokenAuthenticatorFactory;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.api.interceptor.TokenInterceptorFactory;
import com.ralrorel.mobile.ams.AmsResolverFactory;
import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.analysis.AnalysisRepositoryProvider;
import com.ralrorel.mobile.di.modules.ApiServiceFactory;
import com.ralrorel.mobile.async.OperationScheduler;
import com.ralrorel.mobile.async.BackupExecutorFactory;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.di.modules.AppIdFactory;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.archive2.ArchiveSessionFactory;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolverFactory;
import com.ralrorel.mobile.di.modules.AuthApiFactory;
import com.ralrorel.mobile.di.modules.AuthClientFactory;
import com.ralrorel.mobile.account.AuthResolver;
import com.ralrorel.mobile.di.modules.AuthRetrofitFactory;
import com.ralrorel.mobile.di.modules.AuthServiceFactory;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.account.AuthTokenRefresher;
import com.ralrorel.mobile.account.AuthTokenRefresherFactory;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.archive2.BackupHashCollector;
import com.ralrorel.mobile.archive2.BackupTaskFactory;
import com.ralrorel.mobile.di.modules.BaseUrlFactory2;
import com.ralrorel.mobile.restore.Restorer;
import com.ralrorel.mobile.restore.RestorerFactory;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.archive2.EncryptedArchiveUploader;
import com.ralrorel.mobile.archive2.EncryptedArchiveUploaderFactory;
import com.ralrorel.mobile.backupstate.CachedAccountStats;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.device.DeviceInfo2;
import com.ralrorel.mobile.device.ParamsHolderFactory;
import com.ralrorel.mobile.di.modules.AndroidContextModule;
import com.ralrorel.mobile.di.modules.ApiModule;
import com.ralrorel.mobile.di.modules.AuthModule;
import com.ralrorel.mobile.di.modules.BaseUrlFactory;
import com.ralrorel.mobile.di.modules.ContentResolverFactory;
import com.ralrorel.mobile.di.modules.ContextFactory;
import com.ralrorel.mobile.di.modules.DataCollectorHolder;
import com.ralrorel.mobile.di.modules.DatabaseCreator;
import com.ralrorel.mobile.di.modules.DatabaseFactory;
import com.ralrorel.mobile.backup.DestinationSettingsFactory;
import com.ralrorel.mobile.backupstate.CachedAccountStatsFactory;
import com.ralrorel.mobile.storage.CachedInfoRepository;
import com.ralrorel.mobile.storage.CachedInfoRepositoryFactory;
import com.ralrorel.mobile.di.modules.CloudApiFactory;
import com.ralrorel.mobile.di.modules.GsonFactory;
import com.ralrorel.mobile.di.modules.NetworkModule;
import com.ralrorel.mobile.di.modules.NetworkModule2;
import com.ralrorel.mobile.di.modules.CloudApiFactory2;
import com.ralrorel.mobile.di.modules.OkHttpClientFactory;
import com.ralrorel.mobile.wrm.backup.di.CloudBrowserApiFactory;
import com.ralrorel.mobile.di.modules.CloudDeviceApiFactory;
import com.ralrorel.mobile.di.modules.CloudEndpointApiFactory;
import com.ralrorel.mobile.di.modules.ConfigValueFactory;
import com.ralrorel.mobile.di.modules.DaoFactory;
import com.ralrorel.mobile.di.modules.DataCollectorFactory;
import com.ralrorel.mobile.di.modules.DatabaseFactory2;
import dagger.internal.DelegateFactory;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;
import com.ralrorel.mobile.di.modules.DestinationItemFactory2;
import com.ralrorel.mobile.storage.DestinationItemRepository;
import com.ralrorel.mobile.storage.DestinationItemRepository_Factory;
import com.ralrorel.mobile.storage.DestinationStatistics;
import com.ralrorel.mobile.storage.DestinationStatisticsFactory;
import dagger.internal.DoubleCheck;
import com.ralrorel.mobile.network.http.OriginInterceptor;
import com.ralrorel.mobile.network.http.OriginInterceptorFactory;
import com.google.gson.Gson;
import com.ralrorel.mobile.di.modules.GsonFactory2;
import com.ralrorel.mobile.di.modules.HeadersMapFactory;
import com.ralrorel.mobile.storage.InfoProvider;
import dagger.internal.InstanceFactory;
import com.ralrorel.mobile.ams.InteractorFactory;
import com.ralrorel.mobile.storage.KeyStoreArchivePasswordStore;
import com.ralrorel.mobile.di.modules.LocalStorageFactory;
import com.ralrorel.mobile.di.modules.ManagerServiceFactory;
import com.ralrorel.mobile.di.modules.OAuthAuthorizationFactory;
import com.ralrorel.mobile.di.modules.OAuthRefreshServiceFactory;
import com.ralrorel.mobile.account.OAuthSessionFactory;
import com.ralrorel.mobile.di.modules.ProviderBindingsModule;
import com.ralrorel.mobile.di.modules.ResourceProvidesFactory;
import com.ralrorel.mobile.di.modules.RetrofitFactory;
import com.ralrorel.mobile.di.modules.SchedulerFactory;
import com.ralrorel.mobile.di.modules.SchedulerModule;
import com.ralrorel.mobile.account.OAuthTokenRefresher;
import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.discovery.DiscoveryServiceFactory;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationCreator;
import com.ralrorel.mobile.destinations.DestinationCreator_Factory;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationRepositoryImpl;
import com.ralrorel.mobile.destinations.DestinationRepositoryImpl_Factory;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.analysis.AnalysisSource;
import okhttp3.OkHttpClient;
import com.ralrorel.mobile.di.modules.OkHttpClientFactory2;
import com.ralrorel.mobile.desktopapi.ArchivePasswordStoreFactory;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.restore.RemoteHelper;
import com.ralrorel.mobile.di.modules.PasswordAuthorizationFactory;
import com.ralrorel.mobile.feedback.DeviceLogCollector;
import com.ralrorel.mobile.reporting.feedback.DeviceLogCollectorFactory;
import com.ralrorel.mobile.feedback.FeedbackLogsProvider;
import com.ralrorel.mobile.feedback.ReportSessionProvider;
import com.ralrorel.mobile.feedback.ReportSessionProviderFactory;
import com.ralrorel.mobile.feedback.ReportSessionProviderImpl;
import com.ralrorel.mobile.di.modules.PasswordRefreshServiceFactory;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.storage.AccountStorage;
import com.ralrorel.mobile.storage.AccountStorageFactory;
import com.ralrorel.mobile.ams.PlatformUrlResolverFactory;
import dagger.internal.Preconditions;
import com.ralrorel.mobile.backupstate.ProcessController;
import javax.inject.Provider;
import com.ralrorel.mobile.report.api.ReportApi;
import com.ralrorel.mobile.analysis.ResourceAnalyzer2;
import com.ralrorel.mobile.storage.BackupRepository;
import com.ralrorel.mobile.storage.BackupRepositoryFactory;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.CloudArchiveCacheFactory;
import com.ralrorel.mobile.storage.CredentialStore;
import com.ralrorel.mobile.storage.Database;
import com.ralrorel.mobile.wrm.backup.ResourceBackup;
import com.ralrorel.mobile.storage.DatabaseInfoProvider;
import com.ralrorel.mobile.storage.DatabaseInfoProviderFactory;
import com.ralrorel.mobile.storage.DatabaseResourceStoreFactory;
import retrofit2.Retrofit;
import com.ralrorel.mobile.di.modules.RetrofitFactory2;
import io.reactivex.Scheduler;
import com.ralrorel.mobile.di.modules.ServiceFactory;
import com.ralrorel.mobile.di.modules.ServiceRefFactory;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.storage.SharedPreferencesSettingsFactory;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.sync.SyncWorker;
import com.ralrorel.mobile.di.modules.SettingsFactory;
import com.ralrorel.mobile.wrm.backup.BackupManagerFactory;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.backup.di.BackupApiFactory;
import com.ralrorel.mobile.backupstate.StatsManagerFactory;
import com.ralrorel.mobile.wrm.backup.di.DependencyProvider;
import com.ralrorel.mobile.ams.StatusReporter;

import com.ralrorel.mobile.di.modules.StorageFactory;

import com.ralrorel.mobile.storage.StorageProvider;

import com.ralrorel.mobile.di.modules.SyncServiceFactory;
import com.ralrorel.mobile.di.modules.TimeoutsFactory;
import com.ralrorel.mobile.di.modules.UrlPathFactory;

public final class DaggerAppComponent2 implements AppComponent2 {
  /**
   * Memoized Context from the core module; most providers below take it, so it is assigned first.
   */
  private Provider<Context> contextProvider;

  /**
   * ParamsHolderFactory builds a new DeviceInfo2 on every get(); the DoubleCheck wrapper turns
   * that into one shared instance.
   */
  private Provider<DeviceInfo2> deviceInfo2Provider;

  /**
   * The DeviceInfo that getDevice and the task subcomponent use, produced by the app module from
   * the single DeviceInfo2.
   */
  private Provider<DeviceInfo> deviceInfoProvider;

  /**
   * Wraps this component itself so DestinationCreator can receive it; a get() made while
   * initialize is still running would return a component whose later fields are still null.
   */
  private Provider<AppComponent2> appComponentProvider;

  private Provider<DestinationCreator> destinationCreatorProvider;

  private Provider<Scheduler> schedulerProvider;

  /**
   * Single Database; the task subcomponent's per-destination stores all share it, each also taking
   * that subcomponent's task id.
   */
  private Provider<Database> databaseProvider;

  private Provider<DestinationItemRepository> destinationStorageProvider;

  /**
   * DestinationRepository over the memoized DestinationItemRepository; getAuthApi returns this one
   * instance.
   */
  private Provider<DestinationRepository> taskRepositoryProvider;

  /**
   * Holds the memoized DeviceLogCollector, built from the Context and the destination repository.
   */
  private Provider<DeviceLogCollector> credentialsProvider;

  private Provider<FeedbackLogsProvider> backupServiceProvider;

  /**
   * Kept as a field because TaskComponentImpl also builds its OkHttpClient from it; it is not
   * memoized, so each get() goes back to the factory.
   */
  private OkHttpClientFactory okHttpClientFactory;

  private GsonFactory gsonFactory;

  private UrlPathFactory baseUrlFactory;

  /**
   * Not memoized; its one consumer, feedbackApiProvider, is memoized, so the ReportApi itself is
   * built once.
   */
  private RetrofitFactory retrofitFactory;

  private Provider<ReportApi> feedbackApiProvider;

  private Provider<ReportSessionProviderImpl> authProvider;

  /**
   * ReportSessionProvider over authProvider; getCloudApi returns it.
   */
  private Provider<ReportSessionProvider> settingsProvider3;

  private SharedPreferencesSettingsFactory settingsFactory;

  private Provider<Settings2> databaseHelperProvider;

  /**
   * Not memoized; the task subcomponent's Restorer also takes it.
   */
  private DestinationSettingsFactory statusReporterFactory;

  /**
   * One memoized OperationScheduler that getDeviceRegistry, getAnalytics and getConfig all return,
   * so its type must be assignable to SyncWorker, RemoteHelper and AnalysisSource.
   */
  private Provider<OperationScheduler> networkClientProvider;

  private BackupRepositoryFactory storageRepositoryFactory;

  /**
   * Memoized StorageRepository over the unmemoized storageRepositoryFactory; the task subcomponent
   * reads this field, never the factory.
   */
  private Provider<StorageRepository> dbHelperProvider;

  /**
   * AnalysisRepository built from the Database; several of the task subcomponent's backup objects
   * take it as well.
   */
  private Provider<AnalysisRepository> databaseInfoProvider;

  private Provider<ResourceAnalyzer2> notificationHelperProvider;

  private Provider<DiscoveryService> discoveryServiceProvider;

  /**
   * ServerInfoCallback from the settings module; read by the subcomponent's account and upload
   * resolvers.
   */
  private Provider<ServerInfoCallback> accountProvider;

  /**
   * Memoized ContentResolver; only the task subcomponent's backup manager consumes it.
   */
  private Provider<ContentResolver> contentResolverProvider;

  /**
   * Constructor with passed modules
   * @param builder builder of dependencies
   */
  private DaggerAppComponent2(Builder builder) {
    // All wiring happens here; objects behind DoubleCheck wrappers are created later, at their
    // first get().
    initialize(builder);
  }

  /**
   * Creates new builder for this dependency component
   * @return builder instance
   */
  public static Builder builder() {
    // The four required modules must be set before build(); see Builder.build.
    return new Builder();
  }

  /**
   * Initializes dependencies and builds dependency tree
   * @param builder builder of dependencies
   */
  @SuppressWarnings("unchecked")
  private void initialize(Builder builder) {
    // Order matters: each create call captures the current value of the fields it receives, so a
    // provider passed on before its own assignment would be captured as null. Context comes first
    // because the device, database, settings and network factories all take it.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.coreModule));
    this.deviceInfo2Provider = DoubleCheck.provider(ParamsHolderFactory.create(contextProvider));
    this.deviceInfoProvider = DoubleCheck.provider(ResourceProvidesFactory.create(builder.appModule, deviceInfo2Provider));
    // The DestinationCreator factory on the next line receives this wrapper, so a
    // DestinationCreator built later gets the finished component.
    this.appComponentProvider = InstanceFactory.create(this);
    this.destinationCreatorProvider = DoubleCheck.provider(DestinationCreator_Factory.of(appComponentProvider));
    // dataModuleB is never null here: build() default-constructs it when unset.
    this.schedulerProvider = DoubleCheck.provider(SchedulerFactory.create(builder.dataModuleB));
    // builder.networkModule holds the DatabaseCreator; the Database also needs the scheduler, so
    // that assignment must stay above this one.
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(builder.networkModule, contextProvider, schedulerProvider));
    this.destinationStorageProvider = DoubleCheck.provider(
        DestinationItemRepository_Factory.create((Provider) destinationCreatorProvider, databaseProvider));
    // Because the inner DestinationItemRepository provider is itself a DoubleCheck, this memoized
    // DestinationRepository always wraps that same repository.
    this.taskRepositoryProvider = (Provider) DoubleCheck.provider(DestinationRepositoryImpl_Factory.of((Provider) destinationStorageProvider));
    this.credentialsProvider = DoubleCheck.provider(DeviceLogCollectorFactory.create(contextProvider, taskRepositoryProvider));
    this.backupServiceProvider = DoubleCheck.provider(ServiceFactory.create(builder.appModule, credentialsProvider));
    // Retrofit chain for the feedback API: client, Gson and base URL all come from the
    // NetworkModule held in storageModuleB, none of them memoized on their own.
    this.okHttpClientFactory = OkHttpClientFactory.create(builder.storageModuleB, contextProvider);
    this.gsonFactory = GsonFactory.create(builder.storageModuleB);
    this.baseUrlFactory = UrlPathFactory.create(builder.storageModuleB);
    this.retrofitFactory = RetrofitFactory.create(builder.storageModuleB, okHttpClientFactory, gsonFactory, baseUrlFactory);
    this.feedbackApiProvider = DoubleCheck.provider(ApiServiceFactory.create(builder.appModule, retrofitFactory));
    this.authProvider = DoubleCheck.provider(ReportSessionProviderFactory.create(contextProvider, feedbackApiProvider));
    this.settingsProvider3 = DoubleCheck.provider(ServiceRefFactory.create(builder.appModule, authProvider));
    // settingsFactory stays unmemoized, but the consumers below take databaseHelperProvider, so
    // Settings2 is built once.
    this.settingsFactory = SharedPreferencesSettingsFactory.create(contextProvider);
    this.databaseHelperProvider = DoubleCheck.provider((Provider) settingsFactory);
    // Not memoized: each get() goes back to the factory, which reads the memoized repository and
    // settings.
    this.statusReporterFactory = DestinationSettingsFactory.create(taskRepositoryProvider, databaseHelperProvider);
    // The OperationScheduler needs the destination settings factory, so statusReporterFactory must
    // be assigned first.
    this.networkClientProvider = DoubleCheck.provider(
        BackupExecutorFactory.create(contextProvider, taskRepositoryProvider, statusReporterFactory));
    this.storageRepositoryFactory = BackupRepositoryFactory.create(databaseProvider);
    this.dbHelperProvider = DoubleCheck.provider((Provider) storageRepositoryFactory);
    // AnalysisRepository from the database-backed resource store; the analysis provider below
    // takes it.
    this.databaseInfoProvider = DoubleCheck.provider((Provider) DatabaseResourceStoreFactory.create(databaseProvider));
    DoubleCheck.provider(DatabaseResourceStoreFactory.create(databaseProvider));
    // Holds the ResourceAnalyzer2, built from the Context and the AnalysisRepository.
    this.notificationHelperProvider = DoubleCheck.provider(
        AnalysisRepositoryProvider.create(contextProvider, databaseInfoProvider));
    // DiscoveryService takes no inputs; every task subcomponent's discovery interceptor shares it.
    this.discoveryServiceProvider = DoubleCheck.provider(DiscoveryServiceFactory.create());
    this.accountProvider = DoubleCheck.provider(DataCollectorFactory.create(builder.settingsModule));
    // ContentResolver derived from the memoized Context.
    this.contentResolverProvider = DoubleCheck.provider(ContentResolverFactory.create(builder.coreModule, contextProvider));
  }


  /**
   * Each getter only calls get() on a field, so for DoubleCheck fields repeated calls return the
   * same instance.
   */
  @Override
  public Context getContext() {
    return this.contextProvider.get();
  }

  @Override
  public DeviceInfo getDevice() {
    return this.deviceInfoProvider.get();
  }

  /**
   * Same object as getAnalytics and getConfig.
   */
  @Override
  public SyncWorker getDeviceRegistry() {
    return this.networkClientProvider.get();
  }

  @Override
  public DiscoveryService getDiscoveryService() {
    return this.discoveryServiceProvider.get();
  }

  /**
   * Returns the Settings2 instance, not the Database.
   */
  @Override
  public Settings2 getDatabase() {
    return this.databaseHelperProvider.get();
  }

  @Override
  public ReportSessionProvider getCloudApi() {
    return settingsProvider3.get();
  }

  @Override
  public RemoteHelper getAnalytics() {
    return this.networkClientProvider.get();
  }

  @Override
  public DestinationRepository getAuthApi() {
    return this.taskRepositoryProvider.get();
  }

  @Override
  public StorageRepository getStorage() {
    return this.dbHelperProvider.get();
  }

  @Override
  public FeedbackLogsProvider getBackupService() {
    return this.backupServiceProvider.get();
  }

  /**
   * Each call builds a new TaskComponentImpl with no caching: two calls give two DestinationItems
   * and two HTTP stacks, while parent singletons such as Database, DeviceInfo and DiscoveryService
   * stay shared. A null module fails at once with a NullPointerException from
   * Preconditions.checkNotNull.
   */
  @Override
  public DependencyProvider createBackupComponent(
      ApiModule apiModule, NetworkModule2 networkModule, AuthModule authModule) {
    return new TaskComponentImpl(apiModule, networkModule, authModule);
  }

  @Override
  public AnalysisSource getConfig() {
    return this.networkClientProvider.get();
  }

  /**
   * Subcomponent built from the task modules
   */
  private final class TaskComponentImpl implements DependencyProvider {

    /**
     * Not taken from the caller: the constructor creates it, and only the BrowsingService and
     * BackupApi factories read it.
     */
    private com.ralrorel.mobile.wrm.backup.di.ApiModule backupApiModule;

    /**
     * Task id from the api module; the per-destination stores below each pair it with the parent's
     * single Database.
     */
    private Provider<String> taskIdProvider;

    private Provider<DestinationType> destinationTypeProvider;

    private Provider<String> deviceIdProvider;

    /**
     * This header map reaches only the final DestinationItem.
     */
    private Provider<java.util.Map<String, String>> deviceParamsProvider;

    private Provider<String> deviceNameProvider;

    private Provider<CachedInfoRepository> destinationSettingsStoreProvider;

    /**
     * Shared by the interceptors, both token refreshers, the password and OAuth session objects
     * and the DestinationItem.
     */
    private Provider<ArchiveItemState> destinationSettingsProvider;

    private Provider<OkHttpClientConfig> okHttpClientConfigProvider;

    private Provider<OriginInterceptor> headerInterceptorProvider;

    private Provider<DiscoveryInterceptor> discoveryInterceptorProvider;

    private Provider<LocalHostnameVerifier> hostnameVerifierProvider;

    /**
     * Plain client without token handling; authorizedClientProvider builds on it.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Gson> gsonProvider;

    private Provider<String> baseUrlProvider;

    /**
     * Plain Retrofit; the AccountApi and both token refreshers use it rather than the authorized
     * one.
     */
    private Provider<Retrofit> retrofitProvider;

    private Provider<AccountApi> cloudStorageApiProvider;

    /**
     * Not memoized; consumers reach it through the memoized cloudStorageProvider.
     */
    private ServerAuthResolverFactory cloudStorageFactory;

    private Provider<AuthResolver> cloudStorageProvider;

    private Provider<AccountStorage> databaseCredentialStoreProvider;

    private Provider<CredentialStore> credentialStoreProvider;

    private Provider<HeaderInterceptor> tokenInterceptorProvider;

    private Provider<TokenInterceptor> credentialsInterceptorProvider;

    private Provider<AuthTokenRefresher> cloudUploaderProvider;

    /**
     * Unmemoized auth-module factory; TokenAuthenticator receives it, together with
     * provideDownloaderFactory, as a factory.
     */
    private PasswordRefreshServiceFactory provideUploaderFactory;

    private Provider<OAuthTokenRefresher> cloudDownloaderProvider;

    private OAuthRefreshServiceFactory provideDownloaderFactory;

    private Provider<TokenAuthenticator> tokenAuthenticatorProvider;

    /**
     * The plain client plus both token interceptors and the TokenAuthenticator; every API built
     * here except AccountApi uses the Retrofit over it.
     */
    private Provider<OkHttpClient> authorizedClientProvider;

    private Provider<Retrofit> authorizedRetrofitProvider;

    private Provider<TenantApi> tenantApiProvider;

    private Provider<UserApi> userApiProvider;

    /**
     * Not memoized and handed to several consumers, so each consumer that calls get() gets
     * whatever the factory returns at that call.
     */
    private PlatformUrlResolverFactory accountInfoResolverFactory;

    private AmsResolverFactory authSessionFactory;

    private Provider<DeviceApi> deviceApiProvider;

    private Provider<CachedAccountStats> archiveNamerProvider;

    private Provider<DatabaseInfoProvider> archiveStateStoreImplProvider;

    private Provider<InfoProvider> archiveStateStoreProvider;

    private Provider<ProcessController> archiveManagerProvider;

    private Provider<StatusReporter> accountAuthenticatorProvider;

    private Provider<AccountAuthenticator> backupUploaderProvider;

    private PasswordAuthorizationFactory provideBackupUploaderFactory;

    private OAuthSessionFactory cloudRestorerFactory;

    private OAuthAuthorizationFactory provideRestorerFactory;

    private Provider<KeyStoreArchivePasswordStore> backupHistoryStoreProvider;

    private Provider<ArchivePasswordStore> backupHistoryProvider;

    private Provider<BrowsingService> uploadApiProvider;

    private Provider<ArchiveUrlResolver> encryptedArchiveUploaderProvider;

    private Provider<BackupApi> backupApiProvider;

    /**
     * DelegateFactory, empty until the last step of initialize.
     */
    private Provider<DestinationItem> destinationItemProvider;

    private Provider<CloudArchiveCache> backupRepositoryProvider;

    private Provider<DesktopWebRestoreRepository> cloudArchiveCacheProvider;

    private Provider<EncryptedArchiveUploader> fileDownloaderProvider;

    private ArchivePasswordStoreFactory archivePasswordStoreFactory;

    private Provider<SessionFactory> archivePasswordStoreProvider;

    private Provider<Destination> destinationProvider;

    private Provider<BackupHashCollector> backupRunnerProvider;

    private Provider<DestinationStatistics> accountStorageProvider;

    private Provider<SyncClient> syncClientProvider;

    private Provider<ResourceBackup> backupManagerProvider;

    private Provider<Restorer> restoreControllerProvider;

    private Provider<BackupPermissionApi> backupPermissionApiProvider;

    /**
     * Not memoized; consumers reach it through platformInfoProvider.
     */
    private AccountRepositoryFactory serverAuthResolverFactory;

    private Provider<PlatformInfoProvider> platformInfoProvider;

    /**
     * A null module throws NullPointerException before any field is set.
     */
    private TaskComponentImpl(
        ApiModule apiModule, NetworkModule2 networkModule, AuthModule authModule) {
      Preconditions.checkNotNull(apiModule);
      Preconditions.checkNotNull(authModule);
      Preconditions.checkNotNull(networkModule);
      // Fully qualified because the simple name ApiModule refers to the di.modules class in this
      // file; it must be set before initialize, whose BrowsingService and BackupApi steps read it.
      this.backupApiModule = new com.ralrorel.mobile.wrm.backup.di.ApiModule();
      initialize(apiModule, networkModule, authModule);
    }



    @SuppressWarnings("unchecked")
    private void initialize(
        final ApiModule apiModule, final NetworkModule2 networkModule, final AuthModule authModule) {
      // Same ordering rule as the parent: a provider must be assigned before any line that passes
      // it on. Parent objects come through DaggerAppComponent2.this, so every subcomponent shares
      // them.
      this.taskIdProvider = DoubleCheck.provider(BaseUrlFactory.create(apiModule));
      this.destinationTypeProvider = DoubleCheck.provider(SettingsFactory.create(apiModule));
      this.deviceIdProvider = DoubleCheck.provider(AppIdFactory.create(apiModule));
      this.deviceParamsProvider = DoubleCheck.provider(HeadersMapFactory.create(apiModule));
      this.deviceNameProvider = DoubleCheck.provider(
          ConfigValueFactory.create(apiModule, DaggerAppComponent2.this.deviceInfoProvider));
      // A per-destination store: task id plus the parent's Database. AccountStorage,
      // DatabaseInfoProvider, the keystore password store and DestinationStatistics are built the
      // same way.
      this.destinationSettingsStoreProvider = DoubleCheck.provider(
          CachedInfoRepositoryFactory.create(taskIdProvider, DaggerAppComponent2.this.databaseProvider));
      this.destinationSettingsProvider = DoubleCheck.provider(
          StorageFactory.create(apiModule, destinationSettingsStoreProvider));
      this.okHttpClientConfigProvider = DoubleCheck.provider(TimeoutsFactory.create(networkModule));
      this.headerInterceptorProvider = DoubleCheck.provider(OriginInterceptorFactory.create(destinationSettingsProvider));
      // Combines the parent Context and DiscoveryService with this destination's settings; the
      // final DestinationItem also takes this interceptor.
      this.discoveryInterceptorProvider = DoubleCheck.provider(DiscoveryInterceptorFactory.create(
          DaggerAppComponent2.this.contextProvider, destinationSettingsProvider,
          DaggerAppComponent2.this.discoveryServiceProvider));
      this.hostnameVerifierProvider = DoubleCheck.provider(LocalHostnameVerifierFactory.create(destinationTypeProvider));
      // Plain client: the parent okHttpClientFactory plus timeouts, the origin and discovery
      // interceptors, the hostname verifier and the destination settings.
      this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory2.create(networkModule,
          DaggerAppComponent2.this.okHttpClientFactory, okHttpClientConfigProvider, headerInterceptorProvider,
          discoveryInterceptorProvider, (Provider) hostnameVerifierProvider, destinationSettingsProvider));
      this.gsonProvider = DoubleCheck.provider(GsonFactory2.create(networkModule));
      this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory2.create(networkModule));
      this.retrofitProvider = DoubleCheck.provider(
          RetrofitFactory2.create(networkModule, okHttpClientProvider, gsonProvider, baseUrlProvider));
      // AccountApi uses the plain Retrofit, so its calls pass through no token interceptor or
      // authenticator.
      this.cloudStorageApiProvider = DoubleCheck.provider(AuthApiFactory.create(apiModule, retrofitProvider));
      this.cloudStorageFactory = ServerAuthResolverFactory.create(destinationSettingsProvider, cloudStorageApiProvider);
      this.cloudStorageProvider = DoubleCheck.provider(AuthServiceFactory.create(apiModule, cloudStorageFactory));
      this.databaseCredentialStoreProvider = DoubleCheck.provider(AccountStorageFactory.create(
          taskIdProvider, DaggerAppComponent2.this.databaseProvider, DaggerAppComponent2.this.contextProvider));
      this.credentialStoreProvider = DoubleCheck.provider(
          LocalStorageFactory.create(apiModule, databaseCredentialStoreProvider));
      this.tokenInterceptorProvider = DoubleCheck.provider(HeaderInterceptorFactory.create(destinationSettingsProvider));
      this.credentialsInterceptorProvider = DoubleCheck.provider(TokenInterceptorFactory.create(credentialStoreProvider));
      // Both refreshers take the plain retrofitProvider. On authorizedRetrofitProvider they would
      // form a loop: authorized client to TokenAuthenticator to refresh service to refresher and
      // back to the authorized client, and no DelegateFactory closes that loop.
      this.cloudUploaderProvider = DoubleCheck.provider(
          AuthTokenRefresherFactory.create(credentialStoreProvider, destinationSettingsProvider, retrofitProvider));
      this.provideUploaderFactory = PasswordRefreshServiceFactory.create(authModule, cloudUploaderProvider);
      this.cloudDownloaderProvider = DoubleCheck.provider(AuthSessionFactory.create(
          cloudStorageProvider, credentialStoreProvider, destinationSettingsProvider, retrofitProvider));
      this.provideDownloaderFactory = OAuthRefreshServiceFactory.create(authModule, cloudDownloaderProvider);
      this.tokenAuthenticatorProvider = DoubleCheck.provider(
          TokenAuthenticatorFactory.create(provideUploaderFactory, provideDownloaderFactory));
      // Needs the plain client, both interceptors and the TokenAuthenticator, so it is assigned
      // after all of them.
      this.authorizedClientProvider = DoubleCheck.provider(AuthClientFactory.create(networkModule,
          okHttpClientProvider, tokenInterceptorProvider, credentialsInterceptorProvider, tokenAuthenticatorProvider));
      // Built from the authorized client and the plain Retrofit.
      this.authorizedRetrofitProvider = DoubleCheck.provider(
          AuthRetrofitFactory.create(networkModule, authorizedClientProvider, retrofitProvider));
      this.tenantApiProvider = DoubleCheck.provider(CloudApiFactory2.create(apiModule, authorizedRetrofitProvider));
      this.userApiProvider = DoubleCheck.provider(CloudDeviceApiFactory.create(apiModule, authorizedRetrofitProvider));
      // Reads the destination settings and the tenant and user APIs, so both APIs must be assigned
      // above.
      this.accountInfoResolverFactory = PlatformUrlResolverFactory.create(
          destinationSettingsProvider, tenantApiProvider, userApiProvider);
      this.authSessionFactory = AmsResolverFactory.create(accountInfoResolverFactory, authorizedClientProvider,
          authorizedRetrofitProvider, DaggerAppComponent2.this.accountProvider);
      this.deviceApiProvider = DoubleCheck.provider(CloudEndpointApiFactory.create(apiModule, authorizedRetrofitProvider));
      this.archiveNamerProvider = DoubleCheck.provider(CachedAccountStatsFactory.create(destinationTypeProvider));
      this.archiveStateStoreImplProvider = DoubleCheck.provider(
          DatabaseInfoProviderFactory.create(taskIdProvider, DaggerAppComponent2.this.databaseProvider));
      this.archiveStateStoreProvider = DoubleCheck.provider(
          DaoFactory.create(apiModule, archiveStateStoreImplProvider));
      // ProcessController from the account stats, task id, device name, the parent's
      // StorageRepository and the archive state store; many later providers take it.
      this.archiveManagerProvider = (Provider) DoubleCheck.provider(StatsManagerFactory.create((Provider) archiveNamerProvider,
          taskIdProvider, deviceNameProvider, DaggerAppComponent2.this.dbHelperProvider, archiveStateStoreProvider));
      // StatusReporter built from the resolvers, device API, process controller and the parent's
      // device info; the password and OAuth authenticators both take it.
      this.accountAuthenticatorProvider = DoubleCheck.provider(InteractorFactory.create(taskIdProvider,
          destinationTypeProvider, accountInfoResolverFactory, authSessionFactory, deviceApiProvider,
          archiveManagerProvider, DaggerAppComponent2.this.dbHelperProvider,
          DaggerAppComponent2.this.deviceInfoProvider));
      this.backupUploaderProvider = DoubleCheck.provider(AccountAuthenticatorFactory.create(cloudStorageProvider,
          destinationSettingsProvider, credentialStoreProvider, cloudStorageApiProvider, accountInfoResolverFactory,
          gsonProvider, accountAuthenticatorProvider, DaggerAppComponent2.this.taskRepositoryProvider));
      // Password path: AccountAuthenticator is memoized, but this auth-module factory over it is
      // not.
      this.provideBackupUploaderFactory = PasswordAuthorizationFactory.create(authModule, backupUploaderProvider);
      // OAuth path: both the session factory and the auth-module factory are unmemoized, so every
      // get() on provideRestorerFactory goes through cloudRestorerFactory.
      this.cloudRestorerFactory = OAuthSessionFactory.create(cloudStorageProvider, destinationSettingsProvider,
          credentialStoreProvider, cloudStorageApiProvider, accountInfoResolverFactory, accountAuthenticatorProvider,
          DaggerAppComponent2.this.taskRepositoryProvider);
      this.provideRestorerFactory = OAuthAuthorizationFactory.create(authModule, cloudRestorerFactory);
      // Fully qualified because the simple name ArchivePasswordStoreFactory is imported from the
      // desktopapi package and is used at the archivePasswordStoreFactory step.
      this.backupHistoryStoreProvider = DoubleCheck.provider(com.ralrorel.mobile.storage.ArchivePasswordStoreFactory.create(
          taskIdProvider, DaggerAppComponent2.this.databaseProvider, DaggerAppComponent2.this.contextProvider));
      this.backupHistoryProvider = DoubleCheck.provider(
          DatabaseFactory2.create(apiModule, backupHistoryStoreProvider));
      // BrowsingService on the authorized Retrofit; the upload URL resolver, CloudArchiveCache,
      // EncryptedArchiveUploader, backup runner and backup manager take it.
      this.uploadApiProvider = DoubleCheck.provider(CloudBrowserApiFactory.create(backupApiModule, authorizedRetrofitProvider));
      this.encryptedArchiveUploaderProvider = DoubleCheck.provider(ArchiveUrlResolverFactory.create(taskIdProvider,
          destinationTypeProvider, provideBackupUploaderFactory, accountInfoResolverFactory, authorizedClientProvider,
          uploadApiProvider, DaggerAppComponent2.this.accountProvider));
      this.backupApiProvider = DoubleCheck.provider(BackupApiFactory.create(backupApiModule, authorizedRetrofitProvider));
      // Resolved at the end: the destination item depends on providers that depend on it
      this.destinationItemProvider = new DelegateFactory<>();
      // First of four consumers that capture the still-empty destinationItemProvider:
      // CloudArchiveCache, the DesktopWebRestoreRepository, the Destination and the backup
      // manager.
      this.backupRepositoryProvider = DoubleCheck.provider(CloudArchiveCacheFactory.create(
          DaggerAppComponent2.this.databaseInfoProvider, backupHistoryProvider, archiveStateStoreProvider,
          encryptedArchiveUploaderProvider, backupApiProvider, uploadApiProvider, taskIdProvider, deviceNameProvider,
          (Provider) destinationItemProvider, archiveManagerProvider));
      this.cloudArchiveCacheProvider = (Provider) DoubleCheck.provider(StorageProvider.create(
          authSessionFactory, authorizedClientProvider, authorizedRetrofitProvider, (Provider) destinationItemProvider));
      // EncryptedArchiveUploader on the authorized client and BrowsingService.
      this.fileDownloaderProvider = DoubleCheck.provider(
          EncryptedArchiveUploaderFactory.create(authorizedClientProvider, uploadApiProvider));
      this.archivePasswordStoreFactory = ArchivePasswordStoreFactory.create(cloudArchiveCacheProvider);
      this.archivePasswordStoreProvider = DoubleCheck.provider(
          ManagerServiceFactory.create(apiModule, archivePasswordStoreFactory));
      this.destinationProvider = DoubleCheck.provider(DestinationItemFactory2.create(apiModule, destinationItemProvider));
      // Backup hash collector: the parent analysis repository and device info, plus
      // BrowsingService, the process controller, CloudArchiveCache and Destination.
      this.backupRunnerProvider = DoubleCheck.provider(BackupTaskFactory.create(taskIdProvider,
          DaggerAppComponent2.this.databaseInfoProvider, DaggerAppComponent2.this.deviceInfoProvider,
          uploadApiProvider, (Provider) archiveManagerProvider, archiveManagerProvider,
          backupRepositoryProvider, destinationProvider));
      this.accountStorageProvider = DoubleCheck.provider(
          DestinationStatisticsFactory.create(taskIdProvider, DaggerAppComponent2.this.databaseProvider));
      this.syncClientProvider = DoubleCheck.provider(SyncServiceFactory.create(apiModule, accountStorageProvider));
      this.backupManagerProvider = DoubleCheck.provider(BackupManagerFactory.create(archiveManagerProvider,
          uploadApiProvider, backupApiProvider, DaggerAppComponent2.this.contentResolverProvider,
          DaggerAppComponent2.this.deviceInfoProvider, syncClientProvider, backupRepositoryProvider,
          destinationItemProvider, deviceNameProvider));
      // Restorer also takes the parent's unmemoized statusReporterFactory alongside this
      // subcomponent's caches and process controller.
      this.restoreControllerProvider = DoubleCheck.provider((Provider) RestorerFactory.create(backupRepositoryProvider,
          cloudArchiveCacheProvider, DaggerAppComponent2.this.contextProvider, archiveManagerProvider,
          DaggerAppComponent2.this.statusReporterFactory));
      this.backupPermissionApiProvider = DoubleCheck.provider(
          CloudApiFactory.create(apiModule, authorizedRetrofitProvider));
      this.serverAuthResolverFactory = AccountRepositoryFactory.create(provideBackupUploaderFactory,
          DaggerAppComponent2.this.deviceInfoProvider, authSessionFactory, accountInfoResolverFactory,
          backupPermissionApiProvider);
      this.platformInfoProvider = DoubleCheck.provider(AccountInfoResolverFactory.create(apiModule, serverAuthResolverFactory));
      // Closes the cycle: the DestinationItem needs backupRepositoryProvider, while
      // CloudArchiveCache needs destinationItemProvider. It has to be the last step because
      // ArchiveSessionFactory takes nearly every provider assigned above. Dagger's setDelegate
      // accepts only one delegate, and a get() on destinationItemProvider before this line throws
      // IllegalStateException.
      DelegateFactory.setDelegate(destinationItemProvider,
          DoubleCheck.provider(ArchiveSessionFactory.create(taskIdProvider, destinationTypeProvider, deviceNameProvider,
              deviceParamsProvider, deviceIdProvider, DaggerAppComponent2.this.taskRepositoryProvider,
              DaggerAppComponent2.this.deviceInfoProvider, provideBackupUploaderFactory, provideRestorerFactory,
              backupRepositoryProvider, cloudArchiveCacheProvider, (Provider) fileDownloaderProvider,
              archivePasswordStoreProvider, discoveryInterceptorProvider, authorizedClientProvider,
              DaggerAppComponent2.this.notificationHelperProvider, backupRunnerProvider, backupManagerProvider,
              restoreControllerProvider, archiveManagerProvider, platformInfoProvider,
              cloudStorageProvider, DaggerAppComponent2.this.databaseInfoProvider, syncClientProvider,
              destinationSettingsProvider, archiveStateStoreProvider, backupHistoryProvider,
              DaggerAppComponent2.this.dbHelperProvider, accountAuthenticatorProvider)));
    }

    /**
     * Same DestinationItem on every call for this subcomponent, because the delegate is
     * DoubleCheck-wrapped; a new subcomponent gives a new one.
     */
    @Override
    public DestinationItem getDependency() {
      return destinationItemProvider.get();
    }
  }

  /**
   * Builder of the component.
   */
  public static final class Builder {
    /**
     * Required module with no default.
     */
    private AndroidContextModule coreModule;
    private DataCollectorHolder settingsModule;
    /**
     * No setter exists for this or dataModuleB, so build() always default-constructs both.
     */
    private ProviderBindingsModule appModule;
    /**
     * Holds the DatabaseCreator that the Database provider needs.
     */
    private DatabaseCreator networkModule;
    private SchedulerModule dataModuleB;
    private NetworkModule storageModuleB;

    private Builder() {}

    public AppComponent2 build() {
      // Checks in order coreModule, networkModule, storageModuleB and settingsModule; the first
      // unset one throws IllegalStateException from checkBuilderRequirement.
      Preconditions.checkBuilderRequirement(this.coreModule, AndroidContextModule.class);
      if (appModule == null) this.appModule = new ProviderBindingsModule();
      Preconditions.checkBuilderRequirement(this.networkModule, DatabaseCreator.class);
      if (this.dataModuleB == null) this.dataModuleB = new SchedulerModule();
      Preconditions.checkBuilderRequirement(this.storageModuleB, NetworkModule.class);
      Preconditions.checkBuilderRequirement(this.settingsModule, DataCollectorHolder.class);
      return new DaggerAppComponent2(this);
    }

   /**
    * Rejects null with NullPointerException, replaces any module set before and returns this for
    * chaining; the other setters behave the same.
    */
   public Builder setCoreModule(AndroidContextModule coreModule) {
      Preconditions.checkNotNull(coreModule);
      this.coreModule = coreModule;
      return this;
    }

   public Builder setSettingsModule(DataCollectorHolder settingsModule) {
      Preconditions.checkNotNull(settingsModule);
      this.settingsModule = settingsModule;
      return this;
    }

   public Builder setNetworkModule(DatabaseCreator networkModule) {
      Preconditions.checkNotNull(networkModule);
      this.networkModule = networkModule;
      return this;
    }

   /**
    * Stored in storageModuleB, the NetworkModule behind the feedback Retrofit chain and the shared
    * okHttpClientFactory.
    */
   public Builder setStorageModule(NetworkModule storageModule) {
      Preconditions.checkNotNull(storageModule);
      this.storageModuleB = storageModule;
      return this;
    }
  }
}
