package com.ralrorel.mobile.di;

import android.content.ContentResolver;
import android.content.Context;

import com.ralrorel.mobile.account.AccountAuthenticator;
import com.ralrorel.mobile.account.AccountAuthenticatorFactory;
import com.ralrorel.mobile.di.modules.AccountInfoResolverFactory;
import com.ralrorel.mobile.account.AuthSessionFactory;
import com.ralrorel.mobile.account.ServerAuthResolverFactory;
import com.ralrorel.mobile.api.interceptor.CredentialsInterceptor;
import com.ralrorel.mobile.api.interceptor.CredentialsInterceptorFactory;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptorFactory;
import com.ralrorel.mobile.api.interceptor.HeaderInterceptor;
import com.ralrorel.mobile.api.interceptor.HeaderInterceptorFactory;
import com.ralrorel.mobile.api.interceptor.LocalHostnameVerifier;
import com.ralrorel.mobile.api.interceptor.LocalHostnameVerifierFactory;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;
import com.ralrorel.mobile.api.interceptor.TokenAuthenticator;
import com.ralrorel.mobile.api.interceptor.TokenAuthenticatorFactory;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.api.interceptor.TokenInterceptorFactory;
import com.ralrorel.mobile.archive.ArchiveManager;
import com.ralrorel.mobile.archive.ArchiveManagerFactory;
import com.ralrorel.mobile.archive.ArchiveNamer;
import com.ralrorel.mobile.archive.ArchiveNamerFactory;
import com.ralrorel.mobile.async.BackupExecutor;
import com.ralrorel.mobile.async.BackupExecutorFactory;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.cloud.BackupUploader;
import com.ralrorel.mobile.cloud.BackupUploaderFactory;
import com.ralrorel.mobile.cloud.CloudDownloader;
import com.ralrorel.mobile.cloud.CloudDownloaderFactory;
import com.ralrorel.mobile.cloud.CloudRestorerFactory;
import com.ralrorel.mobile.cloud.CloudStorage;
import com.ralrorel.mobile.cloud.CloudStorageFactory;
import com.ralrorel.mobile.cloud.CloudUploader;
import com.ralrorel.mobile.cloud.CloudUploaderFactory;
import com.ralrorel.mobile.cloud.api.CloudStorageApi;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.destination.BackupRunner;
import com.ralrorel.mobile.destination.BackupRunnerFactory;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.destination.DestinationItemFactory;
import com.ralrorel.mobile.destination.FileDownloader;
import com.ralrorel.mobile.destination.FileDownloaderFactory;
import com.ralrorel.mobile.restore.RestoreController;
import com.ralrorel.mobile.destination.restore.RestoreControllerFactory;
import com.ralrorel.mobile.archive2.EncryptedArchiveUploader;
import com.ralrorel.mobile.archive2.EncryptedArchiveUploaderFactory;
import com.ralrorel.mobile.destination.upload.api.UploadApi;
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
import com.ralrorel.mobile.di.modules.DestinationTypeFactory;
import com.ralrorel.mobile.di.modules.DeviceIdFactory;
import com.ralrorel.mobile.di.modules.DeviceNameFactory;
import com.ralrorel.mobile.di.modules.DeviceParamsFactory;
import com.ralrorel.mobile.di.modules.GsonFactory;
import com.ralrorel.mobile.di.modules.NetworkModule;
import com.ralrorel.mobile.di.modules.NetworkModule2;
import com.ralrorel.mobile.di.modules.OkHttpClientConfigFactory;
import com.ralrorel.mobile.di.modules.OkHttpClientFactory;
import com.ralrorel.mobile.di.modules.ProvideArchivePasswordStoreFactory;
import com.ralrorel.mobile.di.modules.ProvideArchiveStateStoreFactory;
import com.ralrorel.mobile.di.modules.ProvideAuthorizedClientFactory;
import com.ralrorel.mobile.di.modules.ProvideAuthorizedRetrofitFactory;
import com.ralrorel.mobile.di.modules.ProvideBackupHistoryFactory;
import com.ralrorel.mobile.di.modules.ProvideBackupPermissionApiFactory;
import com.ralrorel.mobile.di.modules.ProvideBackupUploaderFactory;
import com.ralrorel.mobile.di.modules.ProvideBaseUrlFactory;
import com.ralrorel.mobile.di.modules.ProvideCloudStorageApiFactory;
import com.ralrorel.mobile.di.modules.ProvideCloudStorageFactory;
import com.ralrorel.mobile.di.modules.ProvideCredentialStoreFactory;
import com.ralrorel.mobile.di.modules.ProvideDestinationFactory;
import com.ralrorel.mobile.di.modules.ProvideDeviceApiFactory;
import com.ralrorel.mobile.di.modules.ProvideDownloaderFactory;
import com.ralrorel.mobile.di.modules.ProvideFeedbackApiFactory;
import com.ralrorel.mobile.di.modules.ProvideFeedbackLogsFactory;
import com.ralrorel.mobile.di.modules.ProvideGsonFactory;
import com.ralrorel.mobile.di.modules.ProvideOkHttpClientFactory;
import com.ralrorel.mobile.di.modules.ProvidePlatformInfoFactory;
import com.ralrorel.mobile.di.modules.ProvideReportSessionProviderFactory;
import com.ralrorel.mobile.di.modules.ProvideRestorerFactory;
import com.ralrorel.mobile.di.modules.ProvideRetrofitFactory;
import com.ralrorel.mobile.di.modules.ProvideServerInfoCallbackFactory;
import com.ralrorel.mobile.di.modules.ProvideSyncClientFactory;
import com.ralrorel.mobile.di.modules.ProvideTenantApiFactory;
import com.ralrorel.mobile.di.modules.ProvideUploaderFactory;
import com.ralrorel.mobile.di.modules.ProvideUserApiFactory;
import com.ralrorel.mobile.di.modules.ProviderBindingsModule;
import com.ralrorel.mobile.di.modules.ResourceProvidesFactory;
import com.ralrorel.mobile.di.modules.RetrofitFactory;
import com.ralrorel.mobile.di.modules.SchedulerFactory;
import com.ralrorel.mobile.di.modules.SchedulerModule;
import com.ralrorel.mobile.di.modules.TaskIdFactory;
import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.discovery.DiscoveryServiceFactory;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationCreator;
import com.ralrorel.mobile.destinations.DestinationCreator_Factory;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationRepositoryImpl;
import com.ralrorel.mobile.destinations.DestinationRepositoryImpl_Factory;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.notifications.BackupEventListener;
import com.ralrorel.mobile.notifications.NotificationHelper;
import com.ralrorel.mobile.notifications.NotificationHelperFactory;
import com.ralrorel.mobile.passwords.ArchivePasswordStoreFactory;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.remote.RemoteHelper;
import com.ralrorel.mobile.reporting.StatusReporterFactory;
import com.ralrorel.mobile.feedback.DeviceLogCollector;
import com.ralrorel.mobile.reporting.feedback.DeviceLogCollectorFactory;
import com.ralrorel.mobile.feedback.FeedbackLogsProvider;
import com.ralrorel.mobile.feedback.ReportSessionProvider;
import com.ralrorel.mobile.feedback.ReportSessionProviderFactory;
import com.ralrorel.mobile.feedback.ReportSessionProviderImpl;
import com.ralrorel.mobile.reporting.feedback.api.FeedbackApi;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.storage.AccountStorage;
import com.ralrorel.mobile.storage.AccountStorageFactory;
import com.ralrorel.mobile.storage.ArchiveStateStore;
import com.ralrorel.mobile.storage.ArchiveStateStoreImpl;
import com.ralrorel.mobile.storage.ArchiveStateStoreImplFactory;
import com.ralrorel.mobile.storage.BackupHistory;
import com.ralrorel.mobile.storage.BackupHistoryStore;
import com.ralrorel.mobile.storage.BackupHistoryStoreFactory;
import com.ralrorel.mobile.storage.BackupRepository;
import com.ralrorel.mobile.storage.BackupRepositoryFactory;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.CloudArchiveCacheFactory;
import com.ralrorel.mobile.storage.CredentialStore;
import com.ralrorel.mobile.storage.Database;
import com.ralrorel.mobile.storage.DatabaseCredentialStore;
import com.ralrorel.mobile.storage.DatabaseCredentialStoreFactory;
import com.ralrorel.mobile.storage.DatabaseInfoProvider;
import com.ralrorel.mobile.storage.DatabaseInfoProviderFactory;
import com.ralrorel.mobile.storage.DatabaseResourceStoreFactory;
import com.ralrorel.mobile.storage.DestinationSettings;
import com.ralrorel.mobile.storage.DestinationSettingsStore;
import com.ralrorel.mobile.storage.DestinationSettingsStoreFactory;
import com.ralrorel.mobile.storage.DestinationStorage;
import com.ralrorel.mobile.storage.DestinationStorageFactory;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.storage.SharedPreferencesSettingsFactory;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.storage.StorageRepositoryFactory;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.sync.SyncWorker;
import com.ralrorel.mobile.wrm.backup.BackupManager;
import com.ralrorel.mobile.wrm.backup.BackupManagerFactory;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.backup.di.BackupApiFactory;
import com.ralrorel.mobile.wrm.backup.inject.BackupApiModule;
import com.ralrorel.mobile.wrm.backup.di.DependencyProvider;
import com.ralrorel.mobile.wrm.backup.inject.UploadApiFactory;

import f.a.s;

import h.x;

import retrofit2.r;

public final class DaggerAppComponent2 implements AppComponent2 {
  private g.a.a<Context> contextProvider;

  private g.a.a<DeviceInfo2> deviceInfo2Provider;

  private g.a.a<DeviceInfo> deviceInfoProvider;

  private g.a.a<AppComponent2> appComponentProvider;

  private g.a.a<DestinationCreator> destinationCreatorProvider;

  private g.a.a<s> schedulerProvider;

  private g.a.a<Database> databaseProvider;

  private g.a.a<DestinationStorage> destinationStorageProvider;

  private g.a.a<DestinationRepositoryImpl> taskRepositoryProvider;

  private g.a.a<DeviceLogCollector> credentialsProvider;

  private g.a.a<FeedbackLogsProvider> backupServiceProvider;

  private ProvideOkHttpClientFactory okHttpClientFactory;

  private ProvideGsonFactory gsonFactory;

  private ProvideBaseUrlFactory baseUrlFactory;

  private ProvideRetrofitFactory retrofitFactory;

  private g.a.a<FeedbackApi> feedbackApiProvider;

  private g.a.a<ReportSessionProviderImpl> authProvider;

  private g.a.a<ReportSessionProvider> settingsProvider3;

  private SharedPreferencesSettingsFactory settingsFactory;

  private g.a.a<Settings2> databaseHelperProvider;

  private StatusReporterFactory statusReporterFactory;

  private g.a.a<BackupExecutor> networkClientProvider;

  private StorageRepositoryFactory storageRepositoryFactory;

  private g.a.a<StorageRepository> dbHelperProvider;

  private g.a.a<DatabaseInfoProvider> databaseInfoProvider;

  private g.a.a<NotificationHelper> notificationHelperProvider;

  private g.a.a<DiscoveryService> discoveryServiceProvider;

  private g.a.a<ServerInfoCallback> accountProvider;

  private g.a.a<ContentResolver> contentResolverProvider;

  /**
   * Constructor with passed modules
   * @param builder builder of dependencies
   */
  private DaggerAppComponent2(Builder builder) {
    initialize(builder);
  }

  /**
   * Creates new builder for this dependency component
   * @return builder instance
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Initializes dependencies and builds dependency tree
   * @param builder builder of dependencies
   */
  @SuppressWarnings("unchecked")
  private void initialize(Builder builder) {
    this.contextProvider = e.b.b_2.b(ContextFactory.create(builder.coreModule));
    this.deviceInfo2Provider = e.b.b_2.b(ParamsHolderFactory.create(contextProvider));
    this.deviceInfoProvider = e.b.b_2.b(ResourceProvidesFactory.create(builder.appModule, deviceInfo2Provider));
    this.appComponentProvider = e.b.d_2.a(this);
    this.destinationCreatorProvider = e.b.b_2.b(DestinationCreator_Factory.create(appComponentProvider));
    this.schedulerProvider = e.b.b_2.b(SchedulerFactory.create(builder.dataModuleB));
    this.databaseProvider = e.b.b_2.b(DatabaseFactory.create(builder.networkModule, contextProvider, schedulerProvider));
    this.destinationStorageProvider = e.b.b_2.b(
        DestinationStorageFactory.create((g.a.a) destinationCreatorProvider, databaseProvider));
    this.taskRepositoryProvider = e.b.b_2.b(DestinationRepositoryImpl_Factory.create(destinationStorageProvider));
    this.credentialsProvider = e.b.b_2.b(DeviceLogCollectorFactory.create(contextProvider, taskRepositoryProvider));
    this.backupServiceProvider = e.b.b_2.b(ProvideFeedbackLogsFactory.create(builder.appModule, credentialsProvider));
    this.okHttpClientFactory = ProvideOkHttpClientFactory.create(builder.storageModuleB, contextProvider);
    this.gsonFactory = ProvideGsonFactory.create(builder.storageModuleB);
    this.baseUrlFactory = ProvideBaseUrlFactory.create(builder.storageModuleB);
    this.retrofitFactory = ProvideRetrofitFactory.create(builder.storageModuleB, okHttpClientFactory, gsonFactory, baseUrlFactory);
    this.feedbackApiProvider = e.b.b_2.b(ProvideFeedbackApiFactory.create(builder.appModule, retrofitFactory));
    this.authProvider = e.b.b_2.b(ReportSessionProviderFactory.create(contextProvider, feedbackApiProvider));
    this.settingsProvider3 = e.b.b_2.b(ProvideReportSessionProviderFactory.create(builder.appModule, authProvider));
    this.settingsFactory = SharedPreferencesSettingsFactory.create(contextProvider);
    this.databaseHelperProvider = e.b.b_2.b(settingsFactory);
    this.statusReporterFactory = StatusReporterFactory.create((g.a.a) taskRepositoryProvider, databaseHelperProvider);
    this.networkClientProvider = e.b.b_2.b(
        BackupExecutorFactory.create(contextProvider, (g.a.a) taskRepositoryProvider, statusReporterFactory));
    this.storageRepositoryFactory = StorageRepositoryFactory.create(databaseProvider);
    this.dbHelperProvider = e.b.b_2.b(storageRepositoryFactory);
    this.databaseInfoProvider = e.b.b_2.b(DatabaseInfoProviderFactory.create(databaseProvider));
    e.b.b_2.b(DatabaseResourceStoreFactory.create(databaseProvider));
    this.notificationHelperProvider = e.b.b_2.b(
        NotificationHelperFactory.create(contextProvider, (g.a.a) databaseInfoProvider));
    this.discoveryServiceProvider = e.b.b_2.b(DiscoveryServiceFactory.create());
    this.accountProvider = e.b.b_2.b(ProvideServerInfoCallbackFactory.create(builder.settingsModule));
    this.contentResolverProvider = e.b.b_2.b(ContentResolverFactory.create(builder.coreModule, contextProvider));
  }


  @Override
  public Context getContext() {
    return this.contextProvider.get();
  }

  @Override
  public DeviceInfo getDevice() {
    return this.deviceInfoProvider.get();
  }

  @Override
  public SyncWorker getDeviceRegistry() {
    return this.networkClientProvider.get();
  }

  @Override
  public DiscoveryService getDiscoveryService() {
    return this.discoveryServiceProvider.get();
  }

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

  @Override
  public DependencyProvider createBackupComponent(
      ApiModule apiModule, NetworkModule2 networkModule, AuthModule authModule) {
    return new TaskComponentImpl(apiModule, networkModule, authModule);
  }

  @Override
  public BackupEventListener getBackupEventListener() {
    return this.networkClientProvider.get();
  }

  /**
   * Subcomponent built from the task modules
   */
  private final class TaskComponentImpl implements DependencyProvider {

    private BackupApiModule backupApiModule;

    private g.a.a<String> taskIdProvider;

    private g.a.a<DestinationType> destinationTypeProvider;

    private g.a.a<String> deviceIdProvider;

    private g.a.a<java.util.Map<String, String>> deviceParamsProvider;

    private g.a.a<String> deviceNameProvider;

    private g.a.a<DestinationSettingsStore> destinationSettingsStoreProvider;

    private g.a.a<DestinationSettings> destinationSettingsProvider;

    private g.a.a<OkHttpClientConfig> okHttpClientConfigProvider;

    private g.a.a<HeaderInterceptor> headerInterceptorProvider;

    private g.a.a<DiscoveryInterceptor> discoveryInterceptorProvider;

    private g.a.a<LocalHostnameVerifier> hostnameVerifierProvider;

    private g.a.a<x> okHttpClientProvider;

    private g.a.a<com.google.gson.f_2> gsonProvider;

    private g.a.a<String> baseUrlProvider;

    private g.a.a<r> retrofitProvider;

    private g.a.a<CloudStorageApi> cloudStorageApiProvider;

    private CloudStorageFactory cloudStorageFactory;

    private g.a.a<CloudStorage> cloudStorageProvider;

    private g.a.a<DatabaseCredentialStore> databaseCredentialStoreProvider;

    private g.a.a<CredentialStore> credentialStoreProvider;

    private g.a.a<TokenInterceptor> tokenInterceptorProvider;

    private g.a.a<CredentialsInterceptor> credentialsInterceptorProvider;

    private g.a.a<CloudUploader> cloudUploaderProvider;

    private ProvideUploaderFactory provideUploaderFactory;

    private g.a.a<CloudDownloader> cloudDownloaderProvider;

    private ProvideDownloaderFactory provideDownloaderFactory;

    private g.a.a<TokenAuthenticator> tokenAuthenticatorProvider;

    private g.a.a<x> authorizedClientProvider;

    private g.a.a<r> authorizedRetrofitProvider;

    private g.a.a<TenantApi> tenantApiProvider;

    private g.a.a<UserApi> userApiProvider;

    private AccountInfoResolverFactory accountInfoResolverFactory;

    private AuthSessionFactory authSessionFactory;

    private g.a.a<DeviceApi> deviceApiProvider;

    private g.a.a<ArchiveNamer> archiveNamerProvider;

    private g.a.a<ArchiveStateStoreImpl> archiveStateStoreImplProvider;

    private g.a.a<ArchiveStateStore> archiveStateStoreProvider;

    private g.a.a<ArchiveManager> archiveManagerProvider;

    private g.a.a<AccountAuthenticator> accountAuthenticatorProvider;

    private g.a.a<BackupUploader> backupUploaderProvider;

    private ProvideBackupUploaderFactory provideBackupUploaderFactory;

    private CloudRestorerFactory cloudRestorerFactory;

    private ProvideRestorerFactory provideRestorerFactory;

    private g.a.a<BackupHistoryStore> backupHistoryStoreProvider;

    private g.a.a<BackupHistory> backupHistoryProvider;

    private g.a.a<UploadApi> uploadApiProvider;

    private g.a.a<EncryptedArchiveUploader> encryptedArchiveUploaderProvider;

    private g.a.a<BackupApi> backupApiProvider;

    private g.a.a<DestinationItem> destinationItemProvider;

    private g.a.a<BackupRepository> backupRepositoryProvider;

    private g.a.a<CloudArchiveCache> cloudArchiveCacheProvider;

    private g.a.a<FileDownloader> fileDownloaderProvider;

    private ArchivePasswordStoreFactory archivePasswordStoreFactory;

    private g.a.a<ArchivePasswordStore> archivePasswordStoreProvider;

    private g.a.a<Destination> destinationProvider;

    private g.a.a<BackupRunner> backupRunnerProvider;

    private g.a.a<AccountStorage> accountStorageProvider;

    private g.a.a<SyncClient> syncClientProvider;

    private g.a.a<BackupManager> backupManagerProvider;

    private g.a.a<RestoreController> restoreControllerProvider;

    private g.a.a<BackupPermissionApi> backupPermissionApiProvider;

    private ServerAuthResolverFactory serverAuthResolverFactory;

    private g.a.a<PlatformInfoProvider> platformInfoProvider;

    private TaskComponentImpl(
        ApiModule apiModule, NetworkModule2 networkModule, AuthModule authModule) {
      e.b.e_2.b(apiModule);
      e.b.e_2.b(authModule);
      e.b.e_2.b(networkModule);
      this.backupApiModule = new BackupApiModule();
      initialize(apiModule, networkModule, authModule);
    }



    @SuppressWarnings("unchecked")
    private void initialize(
        final ApiModule apiModule, final NetworkModule2 networkModule, final AuthModule authModule) {
      this.taskIdProvider = e.b.b_2.b(TaskIdFactory.create(apiModule));
      this.destinationTypeProvider = e.b.b_2.b(DestinationTypeFactory.create(apiModule));
      this.deviceIdProvider = e.b.b_2.b(DeviceIdFactory.create(apiModule));
      this.deviceParamsProvider = e.b.b_2.b(DeviceParamsFactory.create(apiModule));
      this.deviceNameProvider = e.b.b_2.b(
          DeviceNameFactory.create(apiModule, DaggerAppComponent2.this.deviceInfoProvider));
      this.destinationSettingsStoreProvider = e.b.b_2.b(
          DestinationSettingsStoreFactory.create(taskIdProvider, DaggerAppComponent2.this.databaseProvider));
      this.destinationSettingsProvider = e.b.b_2.b(
          DestinationSettingsFactory.create(apiModule, destinationSettingsStoreProvider));
      this.okHttpClientConfigProvider = e.b.b_2.b(OkHttpClientConfigFactory.create(networkModule));
      this.headerInterceptorProvider = e.b.b_2.b(HeaderInterceptorFactory.create(destinationSettingsProvider));
      this.discoveryInterceptorProvider = e.b.b_2.b(DiscoveryInterceptorFactory.create(
          DaggerAppComponent2.this.contextProvider, destinationSettingsProvider,
          DaggerAppComponent2.this.discoveryServiceProvider));
      this.hostnameVerifierProvider = e.b.b_2.b(LocalHostnameVerifierFactory.create(destinationTypeProvider));
      this.okHttpClientProvider = e.b.b_2.b(OkHttpClientFactory.create(networkModule,
          DaggerAppComponent2.this.okHttpClientFactory, okHttpClientConfigProvider, headerInterceptorProvider,
          discoveryInterceptorProvider, (g.a.a) hostnameVerifierProvider, destinationSettingsProvider));
      this.gsonProvider = e.b.b_2.b(GsonFactory.create(networkModule));
      this.baseUrlProvider = e.b.b_2.b(BaseUrlFactory.create(networkModule));
      this.retrofitProvider = e.b.b_2.b(
          RetrofitFactory.create(networkModule, okHttpClientProvider, gsonProvider, baseUrlProvider));
      this.cloudStorageApiProvider = e.b.b_2.b(ProvideCloudStorageApiFactory.create(apiModule, retrofitProvider));
      this.cloudStorageFactory = CloudStorageFactory.create(destinationSettingsProvider, cloudStorageApiProvider);
      this.cloudStorageProvider = e.b.b_2.b(ProvideCloudStorageFactory.create(apiModule, cloudStorageFactory));
      this.databaseCredentialStoreProvider = e.b.b_2.b(DatabaseCredentialStoreFactory.create(
          taskIdProvider, DaggerAppComponent2.this.databaseProvider, DaggerAppComponent2.this.contextProvider));
      this.credentialStoreProvider = e.b.b_2.b(
          ProvideCredentialStoreFactory.create(apiModule, databaseCredentialStoreProvider));
      this.tokenInterceptorProvider = e.b.b_2.b(TokenInterceptorFactory.create(destinationSettingsProvider));
      this.credentialsInterceptorProvider = e.b.b_2.b(CredentialsInterceptorFactory.create(credentialStoreProvider));
      this.cloudUploaderProvider = e.b.b_2.b(
          CloudUploaderFactory.create(credentialStoreProvider, destinationSettingsProvider, retrofitProvider));
      this.provideUploaderFactory = ProvideUploaderFactory.create(authModule, cloudUploaderProvider);
      this.cloudDownloaderProvider = e.b.b_2.b(CloudDownloaderFactory.create(
          cloudStorageProvider, credentialStoreProvider, destinationSettingsProvider, retrofitProvider));
      this.provideDownloaderFactory = ProvideDownloaderFactory.create(authModule, cloudDownloaderProvider);
      this.tokenAuthenticatorProvider = e.b.b_2.b(
          TokenAuthenticatorFactory.create(provideUploaderFactory, provideDownloaderFactory));
      this.authorizedClientProvider = e.b.b_2.b(ProvideAuthorizedClientFactory.create(networkModule,
          okHttpClientProvider, tokenInterceptorProvider, credentialsInterceptorProvider, tokenAuthenticatorProvider));
      this.authorizedRetrofitProvider = e.b.b_2.b(
          ProvideAuthorizedRetrofitFactory.create(networkModule, authorizedClientProvider, retrofitProvider));
      this.tenantApiProvider = e.b.b_2.b(ProvideTenantApiFactory.create(apiModule, authorizedRetrofitProvider));
      this.userApiProvider = e.b.b_2.b(ProvideUserApiFactory.create(apiModule, authorizedRetrofitProvider));
      this.accountInfoResolverFactory = AccountInfoResolverFactory.create(
          destinationSettingsProvider, tenantApiProvider, userApiProvider);
      this.authSessionFactory = AuthSessionFactory.create(accountInfoResolverFactory, authorizedClientProvider,
          authorizedRetrofitProvider, DaggerAppComponent2.this.accountProvider);
      this.deviceApiProvider = e.b.b_2.b(ProvideDeviceApiFactory.create(apiModule, authorizedRetrofitProvider));
      this.archiveNamerProvider = e.b.b_2.b(ArchiveNamerFactory.create(destinationTypeProvider));
      this.archiveStateStoreImplProvider = e.b.b_2.b(
          ArchiveStateStoreImplFactory.create(taskIdProvider, DaggerAppComponent2.this.databaseProvider));
      this.archiveStateStoreProvider = e.b.b_2.b(
          ProvideArchiveStateStoreFactory.create(apiModule, archiveStateStoreImplProvider));
      this.archiveManagerProvider = e.b.b_2.b(ArchiveManagerFactory.create((g.a.a) archiveNamerProvider,
          taskIdProvider, deviceNameProvider, DaggerAppComponent2.this.dbHelperProvider, archiveStateStoreProvider));
      this.accountAuthenticatorProvider = e.b.b_2.b(AccountAuthenticatorFactory.create(taskIdProvider,
          destinationTypeProvider, accountInfoResolverFactory, authSessionFactory, deviceApiProvider,
          archiveManagerProvider, DaggerAppComponent2.this.dbHelperProvider,
          DaggerAppComponent2.this.deviceInfoProvider));
      this.backupUploaderProvider = e.b.b_2.b(BackupUploaderFactory.create(cloudStorageProvider,
          destinationSettingsProvider, credentialStoreProvider, cloudStorageApiProvider, accountInfoResolverFactory,
          gsonProvider, accountAuthenticatorProvider, DaggerAppComponent2.this.taskRepositoryProvider));
      this.provideBackupUploaderFactory = ProvideBackupUploaderFactory.create(authModule, backupUploaderProvider);
      this.cloudRestorerFactory = CloudRestorerFactory.create(cloudStorageProvider, destinationSettingsProvider,
          credentialStoreProvider, cloudStorageApiProvider, accountInfoResolverFactory, accountAuthenticatorProvider,
          DaggerAppComponent2.this.taskRepositoryProvider);
      this.provideRestorerFactory = ProvideRestorerFactory.create(authModule, cloudRestorerFactory);
      this.backupHistoryStoreProvider = e.b.b_2.b(BackupHistoryStoreFactory.create(
          taskIdProvider, DaggerAppComponent2.this.databaseProvider, DaggerAppComponent2.this.contextProvider));
      this.backupHistoryProvider = e.b.b_2.b(
          ProvideBackupHistoryFactory.create(apiModule, backupHistoryStoreProvider));
      this.uploadApiProvider = e.b.b_2.b(UploadApiFactory.create(backupApiModule, authorizedRetrofitProvider));
      this.encryptedArchiveUploaderProvider = e.b.b_2.b(EncryptedArchiveUploaderFactory.create(taskIdProvider,
          destinationTypeProvider, provideBackupUploaderFactory, accountInfoResolverFactory, authorizedClientProvider,
          uploadApiProvider, DaggerAppComponent2.this.accountProvider));
      this.backupApiProvider = e.b.b_2.b(BackupApiFactory.create(backupApiModule, authorizedRetrofitProvider));
      // Resolved at the end: the destination item depends on providers that depend on it
      this.destinationItemProvider = new e.b.a<>();
      this.backupRepositoryProvider = e.b.b_2.b(BackupRepositoryFactory.create(
          DaggerAppComponent2.this.databaseInfoProvider, backupHistoryProvider, archiveStateStoreProvider,
          encryptedArchiveUploaderProvider, backupApiProvider, uploadApiProvider, taskIdProvider, deviceNameProvider,
          destinationItemProvider, (g.a.a) archiveManagerProvider));
      this.cloudArchiveCacheProvider = e.b.b_2.b(CloudArchiveCacheFactory.create(
          authSessionFactory, authorizedClientProvider, authorizedRetrofitProvider, destinationItemProvider));
      this.fileDownloaderProvider = e.b.b_2.b(
          FileDownloaderFactory.create(authorizedClientProvider, uploadApiProvider));
      this.archivePasswordStoreFactory = ArchivePasswordStoreFactory.create(cloudArchiveCacheProvider);
      this.archivePasswordStoreProvider = e.b.b_2.b(
          ProvideArchivePasswordStoreFactory.create(apiModule, archivePasswordStoreFactory));
      this.destinationProvider = e.b.b_2.b(ProvideDestinationFactory.create(apiModule, destinationItemProvider));
      this.backupRunnerProvider = e.b.b_2.b(BackupRunnerFactory.create(taskIdProvider,
          (g.a.a) DaggerAppComponent2.this.databaseInfoProvider, (g.a.a) DaggerAppComponent2.this.deviceInfoProvider,
          uploadApiProvider, (g.a.a) archiveManagerProvider, (g.a.a) archiveManagerProvider,
          backupRepositoryProvider, destinationProvider));
      this.accountStorageProvider = e.b.b_2.b(
          AccountStorageFactory.create(taskIdProvider, DaggerAppComponent2.this.databaseProvider));
      this.syncClientProvider = e.b.b_2.b(ProvideSyncClientFactory.create(apiModule, accountStorageProvider));
      this.backupManagerProvider = e.b.b_2.b(BackupManagerFactory.create((g.a.a) archiveManagerProvider,
          uploadApiProvider, backupApiProvider, DaggerAppComponent2.this.contentResolverProvider,
          DaggerAppComponent2.this.deviceInfoProvider, syncClientProvider, backupRepositoryProvider,
          destinationItemProvider, deviceNameProvider));
      this.restoreControllerProvider = e.b.b_2.b(RestoreControllerFactory.create(backupRepositoryProvider,
          cloudArchiveCacheProvider, DaggerAppComponent2.this.contextProvider, (g.a.a) archiveManagerProvider,
          DaggerAppComponent2.this.statusReporterFactory));
      this.backupPermissionApiProvider = e.b.b_2.b(
          ProvideBackupPermissionApiFactory.create(apiModule, authorizedRetrofitProvider));
      this.serverAuthResolverFactory = ServerAuthResolverFactory.create(provideBackupUploaderFactory,
          DaggerAppComponent2.this.deviceInfoProvider, authSessionFactory, accountInfoResolverFactory,
          backupPermissionApiProvider);
      this.platformInfoProvider = e.b.b_2.b(ProvidePlatformInfoFactory.create(apiModule, serverAuthResolverFactory));
      e.b.a.a(destinationItemProvider,
          e.b.b_2.b(DestinationItemFactory.create(taskIdProvider, destinationTypeProvider, deviceIdProvider,
              deviceParamsProvider, deviceNameProvider, DaggerAppComponent2.this.taskRepositoryProvider,
              DaggerAppComponent2.this.deviceInfoProvider, provideBackupUploaderFactory, provideRestorerFactory,
              backupRepositoryProvider, cloudArchiveCacheProvider, (g.a.a) fileDownloaderProvider,
              archivePasswordStoreProvider, discoveryInterceptorProvider, authorizedClientProvider,
              DaggerAppComponent2.this.notificationHelperProvider, backupRunnerProvider, backupManagerProvider,
              (g.a.a) restoreControllerProvider, (g.a.a) archiveManagerProvider, platformInfoProvider,
              cloudStorageProvider, DaggerAppComponent2.this.databaseInfoProvider, syncClientProvider,
              destinationSettingsProvider, archiveStateStoreProvider, backupHistoryProvider,
              DaggerAppComponent2.this.dbHelperProvider, accountAuthenticatorProvider)));
    }

    @Override
    public DestinationItem getDependency() {
      return destinationItemProvider.get();
    }
  }

  /**
   * Builder of the component.
   */
  public static final class Builder {
    private AndroidContextModule coreModule;
    private DataCollectorHolder settingsModule;
    private ProviderBindingsModule appModule;
    private DatabaseCreator networkModule;
    private SchedulerModule dataModuleB;
    private NetworkModule storageModuleB;

    private Builder() {}

    public AppComponent2 build() {
      e.b.e_2.a(this.coreModule, AndroidContextModule.class);
      if (appModule == null) this.appModule = new ProviderBindingsModule();
      e.b.e_2.a(this.networkModule, DatabaseCreator.class);
      if (this.dataModuleB == null) this.dataModuleB = new SchedulerModule();
      e.b.e_2.a(this.storageModuleB, NetworkModule.class);
      e.b.e_2.a(this.settingsModule, DataCollectorHolder.class);
      return new DaggerAppComponent2(this);
    }

   public Builder setCoreModule(AndroidContextModule coreModule) {
      e.b.e_2.b(coreModule);
      this.coreModule = coreModule;
      return this;
    }

   public Builder setSettingsModule(DataCollectorHolder settingsModule) {
      e.b.e_2.b(settingsModule);
      this.settingsModule = settingsModule;
      return this;
    }

   public Builder setNetworkModule(DatabaseCreator networkModule) {
      e.b.e_2.b(networkModule);
      this.networkModule = networkModule;
      return this;
    }

   public Builder setStorageModule(NetworkModule storageModule) {
      e.b.e_2.b(storageModule);
      this.storageModuleB = storageModule;
      return this;
    }
  }
}
