/*
 * Assembles the app's object graph on top of a parent AppComponent2 and uses it to fill the fields
 * of presenters, fragments, navigators, views, workers and services through static injector
 * helpers. The Builder must receive the parent before build(), and the constructor then runs
 * initialize, which wires the long-lived providers in dependency order. Values read from the
 * parent pass through small Provider classes that null-check every get. The six
 * DoubleCheck-wrapped providers hand out one instance per component, while each private create
 * method builds a fresh helper on every call. Screens that need a Glide request manager or
 * per-item objects go through SubcomponentImpl, which createComponent makes once per
 * DestinationItemHolder.
 */
package com.ralrorel.mobile.di;

import android.content.Context;

import com.ralrorel.mobile.backup.BackupController;
import com.ralrorel.mobile.backup.BackupControllerFactory;
import com.ralrorel.mobile.backup.CachedArchiveLoader;
import com.ralrorel.mobile.backup.CachedArchiveLoaderFactory;
import com.ralrorel.mobile.backup.DestinationBackupActions;
import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.backup.DestinationSettingsFactory;
import com.ralrorel.mobile.backup.RestoreManager;
import com.ralrorel.mobile.archive.DestinationArchives;
import com.ralrorel.mobile.feedback.FeedbackSender;
import com.ralrorel.mobile.unlink.DestinationUnlinker;
import com.ralrorel.mobile.di.modules.DestinationItemHolder;
import com.ralrorel.mobile.di.modules.FeatureFactory;
import com.ralrorel.mobile.di.modules.GlideRequestProvider;
import com.ralrorel.mobile.di.modules.NetworkHelperFactory;
import com.ralrorel.mobile.di.modules.RequestManagerFactory;
import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.interactor.migration.MigrationInteractor;
import com.ralrorel.mobile.navigation.AccountNavigatorInjector;
import com.ralrorel.mobile.navigation.CloudNavigatorInjector;
import com.ralrorel.mobile.navigation.DesktopNavigatorInjector;
import com.ralrorel.mobile.navigation.NavigationFactory;
import com.ralrorel.mobile.navigation.ScenarioRegistry;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.restore.RemoteHelper;
import com.ralrorel.mobile.service.MigrationService;
import com.ralrorel.mobile.service.MigrationServiceInjector;
import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.backup.BackupWorksManagerFactory;
import com.ralrorel.mobile.service.backup.control.ProtectionTask;
import com.ralrorel.mobile.service.backup.control.ProtectionTaskFactory;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.backup.info.BackupNotifier;
import com.ralrorel.mobile.service.schedule.WorkConfigFactoryProvider;
import com.ralrorel.mobile.service.schedule.WorkScheduler;
import com.ralrorel.mobile.service.schedule.WorkSchedulerProvider;
import com.ralrorel.mobile.service.worker.workers.BaseBackupWorker;
import com.ralrorel.mobile.service.worker.workers.BaseBackupWorkerInjector;
import com.ralrorel.mobile.service.worker.workers.CheckProtectionWorker;
import com.ralrorel.mobile.service.worker.workers.CheckProtectionWorkerInjector;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.ui2.ArchiveDestinationFragment;
import com.ralrorel.mobile.ui2.ArchiveItemsFragment;
import com.ralrorel.mobile.ui2.MainPresenter;
import com.ralrorel.mobile.ui2.NavigationInjector;
import com.ralrorel.mobile.ui2.PresenterFieldInjector;
import com.ralrorel.mobile.ui2.SettingsInjector;
import com.ralrorel.mobile.ui2.archivelist.ArchiveViewBinder;
import com.ralrorel.mobile.ui2.archives.content.contacts.ContactsGlideInjector;
import com.ralrorel.mobile.ui2.contactdetails.GlideRequestBinder;
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaListGlideInjector;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.GlideInjector;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.RequestManagerSetter;
import com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device.PlayerDestinationInjector;
import com.ralrorel.mobile.ui2.files.restore.messages.MessagesListInjector;
import com.ralrorel.mobile.ui2.messages.MessagesListFragment2;
import com.ralrorel.mobile.ui2.files.restore.messages.ThreadsListInjector;
import com.ralrorel.mobile.ui2.messages.ThreadsListFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterPresenter;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudResetPasswordPresenter;
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginDependencyInjector;
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginSourceInjector;
import com.ralrorel.mobile.ui2.feedback.FeedbackPresenterInjector;
import com.ralrorel.mobile.ui2.backupdialogs.FieldSetters;
import com.ralrorel.mobile.ui2.qrscan.DiscoverPresenter;
import com.ralrorel.mobile.ui2.qrscan.DiscoveryBinder;
import com.ralrorel.mobile.ui2.permissions.PresenterBinder;
import com.ralrorel.mobile.ui2.backups.switchmaps.BackupsInjector;
import com.ralrorel.mobile.ui2.widget.BackupCardInjector;
import com.ralrorel.mobile.ui2.widget.BackupCardView;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds only provider fields and the parent reference after construction. Every injection reads
 * them, so initialize must finish before any public method runs, which the constructor guarantees.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Cached WorkScheduler built from contextProvider. Its only consumer is the factory behind
     * backupServiceProvider, so it must be assigned before that factory is created.
     */
    private Provider<WorkScheduler> networkConfigProvider;

    /**
     * Hands out the parent's StorageRepository. It is injected directly into presenters and passed
     * to the factory behind backupServiceProvider.
     */
    private StorageProvider storageProvider;

    /**
     * Reads the parent's getConfig as an AnalysisSource. Only the factory behind
     * backupTaskProvider receives it.
     */
    private CacheProvider cloudProvider;

    /**
     * One ScenarioRegistry from NavigationFactory, cached for the component's lifetime.
     * BaseActivity and ArchiveItemsFragment both receive this same object, so navigation state set
     * through one is visible to the other.
     */
    private Provider<ScenarioRegistry> sharedPrefsProvider;

    /**
     * Reads the parent's getDatabase as a Settings2. Only DestinationSettingsFactory takes it
     * here; the create methods call the parent directly instead.
     */
    private DatabaseProvider databaseProvider;

    /**
     * Reads the parent's getDeviceRegistry, typed as SyncWorker. It feeds both accountManager and
     * the factory behind backupTaskProvider.
     */
    private ConfigProvider settingsProvider;

    /**
     * Factory for BackupInfoMarker over networkProvider and cacheManager. It is shared by the
     * backup runner, the work updater, the backup manager and the controller factory.
     */
    private com.ralrorel.mobile.service.backup.info.BackupInfoMarkerFactory taskManager;

    /**
     * Context-bound factory built from contextProvider. It feeds the backup manager and the
     * protection task factories.
     */
    private com.ralrorel.mobile.service.backup.info.ContextBoundFactory backupScheduler;

    /**
     * Built from cacheManager and taskManager. It is consumed only by the factory behind
     * backupServiceProvider.
     */
    private WorkConfigFactoryProvider backupRunner;

    /**
     * The single BackupWorkUpdater of this component. getBackupComponent returns it, both worker
     * injections receive it, and syncProvider and protectionProvider are built on top of it, so
     * all of these share one updater.
     */
    private Provider<BackupWorkUpdater> backupServiceProvider;

    /**
     * The single service-side BackupController. It is a different type from the
     * backup.BackupController that createBaseHelper builds anew each time, and almost every
     * presenter receives this shared one through injectService.
     */
    private Provider<com.ralrorel.mobile.service.backup.BackupController> syncProvider;

    /**
     * The single ProtectionTask, built from the settings factory, repository, context-bound
     * factory and work updater. CheckProtectionWorker is its only consumer here.
     */
    private Provider<ProtectionTask> protectionProvider;

    /**
     * The single DestinationBackupManager. It takes seven inputs, so every provider passed to it
     * must already be assigned when initialize creates it.
     */
    private Provider<com.ralrorel.mobile.service.backup.control.DestinationBackupManager> backupTaskProvider;

    /**
     * The parent component, set by the constructor. The create methods and several injections call
     * it directly, and each such call is null-checked.
     */
    private AppComponent2 appComponent;

    /**
     * Reads the parent's getContext on each get. It feeds the WorkScheduler, the context-bound
     * factory and the subcomponents' Glide factory.
     */
    private ContextProvider contextProvider;

    /**
     * Settings factory over networkProvider and databaseProvider. It is the most shared factory
     * input in initialize, used by five other factories.
     */
    private DestinationSettingsFactory cacheManager;

    /**
     * Builds backup.BackupController from the repository, the SyncWorker provider and
     * sessionManager. Only the backup manager factory uses it.
     */
    private com.ralrorel.mobile.backup.BackupControllerFactory accountManager;

    /**
     * Despite its name it returns the parent's getAuthApi as a DestinationRepository. Nearly every
     * helper and injection here starts from this value.
     */
    private NetworkProvider networkProvider;

    /**
     * Loader factory over networkProvider. It exists only to be passed into accountManager.
     */
    private com.ralrorel.mobile.backup.CachedArchiveLoaderFactory sessionManager;

    /**
     * Entry point for the component: call appComponent with the parent, then build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stores the parent before wiring providers. The providers themselves are made from
     * builder.component, which holds the same reference.
     */
    private DaggerAppComponent(Builder builder) {
        this.appComponent = builder.component;
        initialize(builder);
    }

    /**
     * Collects the single required input. A Builder can be reused, and each build produces an
     * independent component with its own cached singletons.
     */
    public static final class Builder {
        /**
         * Stays null until appComponent is called; build refuses to proceed in that case.
         */
        private AppComponent2 component;

        private Builder() {
        }

        /**
         * Throws IllegalStateException naming AppComponent2 if the parent was never supplied,
         * instead of failing later inside a provider.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(component, AppComponent2.class);
            return new DaggerAppComponent(this);
        }


        /**
         * Rejects a null parent at once with a NullPointerException. A second call replaces the
         * earlier parent, and the method returns this so calls can chain.
         */
        public Builder appComponent(AppComponent2 component) {
            this.component = Preconditions.checkNotNull(component);
            return this;
        }
    }

    /**
     * Order matters here because each factory keeps the provider references it is given. Moving a
     * line above the assignment of one of its inputs would pass null into that factory, and the
     * failure would only appear on the first get. For example, networkProvider and
     * databaseProvider must exist before cacheManager, and cacheManager before taskManager.
     */
    private void initialize(final Builder builder) {
        // Has no inputs, so it can come first; DoubleCheck makes the registry a per-component
        // singleton.
        this.sharedPrefsProvider = DoubleCheck.provider(NavigationFactory.getInstance());
        this.contextProvider = new ContextProvider(builder.component);
        // Needs contextProvider from the line above.
        this.networkConfigProvider = DoubleCheck.provider(WorkSchedulerProvider.create(contextProvider));
        this.networkProvider = new NetworkProvider(builder.component);
        this.databaseProvider = new DatabaseProvider(builder.component);
        // Both of its inputs are assigned just before it; everything that takes cacheManager
        // follows.
        this.cacheManager = DestinationSettingsFactory.create(networkProvider, databaseProvider);
        this.storageProvider = new StorageProvider(builder.component);
        this.taskManager = com.ralrorel.mobile.service.backup.info.BackupInfoMarkerFactory.create(networkProvider, cacheManager);
        this.cloudProvider = new CacheProvider(builder.component);
        this.settingsProvider = new ConfigProvider(builder.component);
        // The loader factory has to exist before accountManager, which wraps it.
        this.sessionManager = CachedArchiveLoaderFactory.create(networkProvider);
        this.accountManager = BackupControllerFactory.create(networkProvider, settingsProvider, sessionManager);
        this.backupScheduler = com.ralrorel.mobile.service.backup.info.ContextBoundFactory.create(contextProvider);
        // This is the widest factory: it needs the repository, the settings factory, the config,
        // the controller factory, the context-bound factory, the marker factory and the SyncWorker
        // provider, all assigned above.
        this.backupTaskProvider = DoubleCheck.provider(com.ralrorel.mobile.service.backup.control.BackupTaskFactory.create(networkProvider, cacheManager, cloudProvider, accountManager, backupScheduler, taskManager, settingsProvider));
        this.backupRunner = WorkConfigFactoryProvider.create(cacheManager, taskManager);
        // The work updater depends on the cached backup manager, so backupTaskProvider must be set
        // first. That way the updater and BaseBackupWorker share one manager.
        this.backupServiceProvider = DoubleCheck.provider(BackupWorksManagerFactory.create(networkConfigProvider, networkProvider, cacheManager, storageProvider, taskManager, backupTaskProvider, backupRunner));
        // Built over the work updater, so it can only follow backupServiceProvider.
        this.syncProvider = DoubleCheck.provider(com.ralrorel.mobile.service.backup.BackupControllerFactory.create(backupServiceProvider, taskManager));
        // Also needs the work updater; because both are DoubleCheck-wrapped, the protection task
        // and the controller see the same updater instance.
        this.protectionProvider = DoubleCheck.provider(ProtectionTaskFactory.create(cacheManager, networkProvider, backupScheduler, backupServiceProvider));
    }


    /**
     * Sets only the navigation registry, so an activity holds the component-wide ScenarioRegistry
     * and nothing else from this graph.
     */
    private com.ralrorel.mobile.ui2.BaseActivity injectBaseActivity(com.ralrorel.mobile.ui2.BaseActivity instance) {
        com.ralrorel.mobile.ui2.BaseActivityInjector.injectNavigation(instance, sharedPrefsProvider.get());
        return instance;
    }

    /**
     * Builds a new DestinationItemFactory each call from the parent's context and repository.
     * Either value being null raises NullPointerException with the component message.
     */
    private DestinationItemFactory createDataHelper() {
        return new DestinationItemFactory(getContext(), networkProvider.get());
    }

    /**
     * Each call also builds its own DestinationSettings through createBackupRepository, so the
     * marker never shares settings with other helpers.
     */
    private BackupInfoMarker createBackupTaskHelper() {
        return new BackupInfoMarker(networkProvider.get(), createBackupRepository());
    }

    /**
     * Gets a fresh DestinationSettings plus the parent's context. Presenters that receive it
     * therefore hold a second settings object alongside the one from injectRestoreState.
     */
    private com.ralrorel.mobile.ui2.backupdialogs.MeteredConnectionChecker createMeteredConnectionChecker() {
        return new com.ralrorel.mobile.ui2.backupdialogs.MeteredConnectionChecker(createBackupRepository(), getContext());
    }

    /**
     * Needs only the parent's context; a new notifier is made each time.
     */
    private BackupNotifier createWorkerHelper() {
        return new BackupNotifier(getContext());
    }

    /**
     * Builds a new loader over the repository. It is called directly by injections and again
     * inside createBaseHelper.
     */
    private CachedArchiveLoader createAccountHelper() {
        return new CachedArchiveLoader(networkProvider.get());
    }

    /**
     * Public and not a component method, and it returns a new backup.BackupController on each
     * call. It reads the repository, the parent's device registry and a new loader, so one call
     * asks the parent for the repository twice.
     */
    public BackupController createBaseHelper() {
        return new BackupController(networkProvider.get(), Preconditions.checkNotNull(appComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"), createAccountHelper());
    }

    /**
     * A new unlinker over the repository, handed to presenters as their navigation state.
     */
    private DestinationUnlinker createProtectionHelper() {
        return new DestinationUnlinker(networkProvider.get());
    }

    /**
     * A new DestinationBackupActions over the repository, injected as each presenter's backup
     * store.
     */
    private DestinationBackupActions createSessionHelper() {
        return new DestinationBackupActions(networkProvider.get());
    }

    /**
     * Combines the repository with the parent's analytics. DesktopNavigator and every presenter
     * get a separate instance.
     */
    private RestoreManager createRemoteHelper() {
        return new RestoreManager(networkProvider.get(), Preconditions.checkNotNull(appComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Pulls five values from the parent (backup service, cloud API, device, database and, through
     * getContext, the context). A null from any of them stops the FeedbackPresenter injection with
     * a NullPointerException.
     */
    private FeedbackSender createStorageHelper() {
        return new FeedbackSender(getContext(), Preconditions.checkNotNull(appComponent.getBackupService(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getCloudApi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getDevice(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Pairs the repository with the parent's database rather than with databaseProvider. The
     * result is the same value, checked in the same way.
     */
    private DestinationSettings createBackupRepository() {
        return new DestinationSettings(networkProvider.get(), Preconditions.checkNotNull(appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Used only for MigrationService. It gets its own item factory and settings, separate from
     * those of any presenter.
     */
    private MigrationInteractor createMigrationInteractor() {
        return new MigrationInteractor(createDataHelper(), createBackupRepository());
    }

    /**
     * Delegates to the shared presenter field sequence with no extra fields.
     */
    @Override
    public void injectDialog(com.ralrorel.mobile.ui2.notifications.NotificationsPresenter target) {
        injectSyncView(target);
    }

    /**
     * Runs the eleven-step field sequence used by most presenters here. One pass asks the parent
     * for the repository ten times: once directly, once in each of seven single-helper creates,
     * and twice in createBaseHelper, which builds its own loader. It therefore also creates two
     * separate CachedArchiveLoader objects. Only injectStorage and injectService receive shared
     * instances.
     */
    private com.ralrorel.mobile.ui2.notifications.NotificationsPresenter injectSyncView(com.ralrorel.mobile.ui2.notifications.NotificationsPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        // injectService is the only step in the sequence that receives a cached object, the
        // controller shared with widgets, navigators and the scheduler.
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        return instance;
    }

    /**
     * Returns the same updater on every call, because the provider is DoubleCheck-wrapped.
     */
    @Override
    public BackupWorkUpdater getBackupComponent() {
        return backupServiceProvider.get();
    }

    /**
     * This fragment receives exactly the presenter field sequence; nothing specific to it is
     * added.
     */
    @Override
    public void injectActivity(ArchiveDestinationFragment instance) {
        injectFragment(instance);
    }

    /**
     * Same eleven steps in the same order as the other presenter injections. A change to
     * PresenterFieldInjector's field set has to be mirrored in every one of these methods.
     */
    private ArchiveDestinationFragment injectFragment(ArchiveDestinationFragment instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        return instance;
    }

    /**
     * Reads the parent's context on each call, so a null from the parent surfaces here as a
     * NullPointerException rather than later in a constructor.
     */
    @Override
    public Context getContext() {
        return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * The destinations list presenter only gets the common sequence.
     */
    @Override
    public void injectFilter(com.ralrorel.mobile.ui2.archivepassword2.DestinationsListPresenter target) {
        injectChangePasswordView(target);
    }

    /**
     * Identical to the common sequence; each call produces fresh helpers for this presenter.
     */
    private com.ralrorel.mobile.ui2.archivepassword2.DestinationsListPresenter injectChangePasswordView(com.ralrorel.mobile.ui2.archivepassword2.DestinationsListPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        return instance;
    }

    /**
     * DesktopNavigator gets one dependency, the restore manager.
     */
    @Override
    public void injectStatus(com.ralrorel.mobile.navigation.DesktopNavigator target) {
        injectTaskHandler(target);
    }

    /**
     * Builds a new RestoreManager, which pulls the parent's analytics, so that value must be
     * non-null when the navigator is injected.
     */
    private com.ralrorel.mobile.navigation.DesktopNavigator injectTaskHandler(com.ralrorel.mobile.navigation.DesktopNavigator instance) {
        DesktopNavigatorInjector.setRestoreInteractor(instance, createRemoteHelper());
        return instance;
    }

    /**
     * AccountNavigator receives the shared repository and a freshly built item factory.
     */
    @Override
    public void injectAccountNavigator(com.ralrorel.mobile.navigation.AccountNavigator target) {
        injectAccountNavigatorFields(target);
    }

    /**
     * Repository first, item factory second. The factory makes its own repository call, so the
     * parent's getAuthApi is invoked twice here.
     */
    private com.ralrorel.mobile.navigation.AccountNavigator injectAccountNavigatorFields(com.ralrorel.mobile.navigation.AccountNavigator instance) {
        AccountNavigatorInjector.setDestination(instance, networkProvider.get());
        AccountNavigatorInjector.setDestinationItemFactory(instance, createDataHelper());
        return instance;
    }

    /**
     * CloudNavigator gets a new item factory and the component-wide controller.
     */
    @Override
    public void injectTask(com.ralrorel.mobile.navigation.CloudNavigator target) {
        injectServiceHandler(target);
    }

    /**
     * The destinations interactor is the cached service-side BackupController, the same object
     * every presenter receives through injectService.
     */
    private com.ralrorel.mobile.navigation.CloudNavigator injectServiceHandler(com.ralrorel.mobile.navigation.CloudNavigator instance) {
        CloudNavigatorInjector.setAccountInteractor(instance, createDataHelper());
        CloudNavigatorInjector.setDestinationsInteractor(instance, syncProvider.get());
        return instance;
    }

    /**
     * OnboardingPresenter receives only the common sequence.
     */
    @Override
    public void injectHeader(com.ralrorel.mobile.ui2.callbacks.OnboardingPresenter target) {
        injectHelpView(target);
    }

    /**
     * Same common steps; no onboarding-specific fields are set here.
     */
    private com.ralrorel.mobile.ui2.callbacks.OnboardingPresenter injectHelpView(com.ralrorel.mobile.ui2.callbacks.OnboardingPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        return instance;
    }

    /**
     * FeedbackPresenter adds a sender on top of the common sequence.
     */
    @Override
    public void injectListItem(com.ralrorel.mobile.ui2.feedback.FeedbackPresenter target) {
        injectHistoryView(target);
    }

    /**
     * After the common steps a FeedbackSender is built last, so a null from any of its five parent
     * values fails the call after the other fields are already set.
     */
    private com.ralrorel.mobile.ui2.feedback.FeedbackPresenter injectHistoryView(com.ralrorel.mobile.ui2.feedback.FeedbackPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        FeedbackPresenterInjector.injectFeedbackInteractor(instance, createStorageHelper());
        return instance;
    }

    /**
     * Returns a new subcomponent on every call, so its cached Authorization, Destination and
     * RequestManager belong to that one holder and are not shared between calls.
     */
    @Override
    public UiInjector createComponent(DestinationItemHolder module2) {
        return new SubcomponentImpl(module2);
    }

    /**
     * MigrationService takes a single interactor.
     */
    @Override
    public void injectMigrationService(MigrationService instance) {
        injectMigrationService2(instance);
    }

    /**
     * The interactor brings its own item factory and settings, built during this call.
     */
    private MigrationService injectMigrationService2(MigrationService instance) {
        MigrationServiceInjector.setInteractor(instance, createMigrationInteractor());
        return instance;
    }

    /**
     * This path serves DiscoverPresenter outside a subcomponent. SubcomponentImpl.injectDialogB
     * sets the same fields on the same type.
     */
    @Override
    public void injectDetails(DiscoverPresenter target) {
        injectDiscoveryView(target);
    }

    /**
     * After the common steps it reads the parent's DiscoveryService, which must be non-null or the
     * injection throws with the component message.
     */
    private DiscoverPresenter injectDiscoveryView(DiscoverPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        DiscoveryBinder.setDiscoveryHelper(instance, Preconditions.checkNotNull(appComponent.getDiscoveryService(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * The backup card view gets the shared controller and its own settings.
     */
    @Override
    public void injectBackupCard(BackupCardView instance) {
        injectBackupCardView(instance);
    }

    /**
     * The controller is the cached one, so the card reflects the same backup state as the
     * presenters. The settings object is new for this card.
     */
    private BackupCardView injectBackupCardView(BackupCardView instance) {
        BackupCardInjector.injectBackupController(instance, syncProvider.get());
        BackupCardInjector.injectBackupRepository(instance, createBackupRepository());
        return instance;
    }

    /**
     * DetailsPresenter receives only the common sequence.
     */
    @Override
    public void injectCard(com.ralrorel.mobile.ui2.destinations.details.DetailsPresenter target) {
        injectListView(target);
    }

    /**
     * Same eleven steps, with nothing extra for details.
     */
    private com.ralrorel.mobile.ui2.destinations.details.DetailsPresenter injectListView(com.ralrorel.mobile.ui2.destinations.details.DetailsPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        return instance;
    }

    /**
     * The composite archives presenter adds a device preview to the common sequence.
     */
    @Override
    public void injectPlanView(com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListPresenter target) {
        injectDetailView(target);
    }

    /**
     * setPreview receives the parent's getDevice after the common fields; a null device fails the
     * call.
     */
    private com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListPresenter injectDetailView(com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        ArchiveViewBinder.setPreview(instance, Preconditions.checkNotNull(appComponent.getDevice(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * SettingsPresenter receives only the common sequence.
     */
    @Override
    public void injectEditor(com.ralrorel.mobile.ui2.settings.SettingsPresenter target) {
        injectConfigView(target);
    }

    /**
     * Unchanged common steps; each call creates fresh settings and helper objects.
     */
    private com.ralrorel.mobile.ui2.settings.SettingsPresenter injectConfigView(com.ralrorel.mobile.ui2.settings.SettingsPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        return instance;
    }

    /**
     * The protection worker takes two cached objects and nothing built per call.
     */
    @Override
    public void injectCheckProtectionWorker(CheckProtectionWorker instance) {
        injectCheckProtectionWorker2(instance);
    }

    /**
     * Both values are component singletons, so every CheckProtectionWorker shares one
     * ProtectionTask and one updater, the same updater that ProtectionTask was built with.
     */
    private CheckProtectionWorker injectCheckProtectionWorker2(CheckProtectionWorker instance) {
        CheckProtectionWorkerInjector.injectProtectionTask(instance, protectionProvider.get());
        CheckProtectionWorkerInjector.injectWorkUpdater(instance, backupServiceProvider.get());
        return instance;
    }

    /**
     * ArchiveItemsFragment only needs navigation.
     */
    @Override
    public void injectScreen(ArchiveItemsFragment target) {
        injectDialogFragment(target);
    }

    /**
     * Gives the fragment the same ScenarioRegistry that BaseActivity gets.
     */
    private ArchiveItemsFragment injectDialogFragment(ArchiveItemsFragment instance) {
        NavigationInjector.injectNavigation(instance, sharedPrefsProvider.get());
        return instance;
    }

    /**
     * BaseActivity is injected through the private helper, which sets navigation only.
     */
    @Override
    public void injectMain(com.ralrorel.mobile.ui2.BaseActivity target) {
        injectBaseActivity(target);
    }

    /**
     * MainPresenter adds Settings2 to the common sequence.
     */
    @Override
    public void injectPanel(MainPresenter instance) {
        injectSetupView(instance);
    }

    /**
     * The final step reads the parent's database directly, so the presenter's settings are
     * whatever getDatabase returns at injection time, null-checked.
     */
    private MainPresenter injectSetupView(MainPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        SettingsInjector.injectSettings(instance, Preconditions.checkNotNull(appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * A new DestinationArchives per call, injected as each presenter's restore flow.
     */
    private DestinationArchives createNetworkHelper() {
        return new DestinationArchives(networkProvider.get());
    }

    /**
     * PermissionsPresenter adds a metered connection checker to the common sequence.
     */
    @Override
    public void injectNavigation(com.ralrorel.mobile.ui2.permissions.PermissionsPresenter target) {
        injectNotificationView(target);
    }

    /**
     * bindPresenter gets a checker that wraps its own DestinationSettings, so this presenter ends
     * up with two settings objects, the one from injectRestoreState and the one inside the
     * checker.
     */
    private com.ralrorel.mobile.ui2.permissions.PermissionsPresenter injectNotificationView(com.ralrorel.mobile.ui2.permissions.PermissionsPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        PresenterBinder.bindPresenter(instance, createMeteredConnectionChecker());
        return instance;
    }

    /**
     * The composite backups presenter adds a model and a controller.
     */
    @Override
    public void injectSelector(com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsListPresenter target) {
        injectSettingsView(target);
    }

    /**
     * setModel receives the parent's device registry, which the ConfigProvider also hands out as a
     * SyncWorker. setController gets a new metered checker.
     */
    private com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsListPresenter injectSettingsView(com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsListPresenter instance) {
        PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
        PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
        PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
        PresenterFieldInjector.injectStorage(instance, storageProvider.get());
        PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
        PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
        PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
        PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
        PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
        PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
        PresenterFieldInjector.injectService(instance, syncProvider.get());
        FieldSetters.setModel(instance, Preconditions.checkNotNull(appComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
        FieldSetters.setController(instance, createMeteredConnectionChecker());
        return instance;
    }

    /**
     * Unlike the other inject methods this one returns the worker it was given, after filling its
     * fields.
     */
    @Override
    public BaseBackupWorker injectBaseBackupWorker(BaseBackupWorker instance) {
        injectBaseBackupWorker2(instance);
        return instance;
    }

    /**
     * The backup manager and the updater are shared. The notifier, marker and settings are new,
     * and the marker and the settings interactor each build their own DestinationSettings, so the
     * worker holds two distinct ones.
     */
    private BaseBackupWorker injectBaseBackupWorker2(BaseBackupWorker instance) {
        BaseBackupWorkerInjector.injectWorkerHelper(instance, createWorkerHelper());
        BaseBackupWorkerInjector.injectBackupManager(instance, backupTaskProvider.get());
        BaseBackupWorkerInjector.injectWorkUpdater(instance, backupServiceProvider.get());
        BaseBackupWorkerInjector.injectBackupTaskHelper(instance, createBackupTaskHelper());
        BaseBackupWorkerInjector.injectSettingsInteractor(instance, createBackupRepository());
        return instance;
    }

    /**
     * Sets the fields through FieldInjector without a private helper: the shared controller and a
     * new item factory.
     */
    @Override
    public void injectSettings(com.ralrorel.mobile.navigation.BackupsNavigationPresenter target) {
        com.ralrorel.mobile.navigation.FieldInjector.injectService(target, syncProvider.get());
        com.ralrorel.mobile.navigation.FieldInjector.injectQueue(target, createDataHelper());
    }

    /**
     * Null until the first getSchedulerHelper call, then kept for the component's lifetime.
     */
    private com.ralrorel.mobile.service.job.SchedulerHelper schedulerHelper;

    /** Created on first use, with the SchedulerService whose tasks are the destinations' backups. */
    @Override
    public synchronized com.ralrorel.mobile.service.job.SchedulerHelper getSchedulerHelper() {
        // The method is synchronized on the component, so concurrent first calls build one helper.
        // Later calls return the stored one without rebuilding.
        if (schedulerHelper == null) {
            new com.ralrorel.mobile.service.job.SchedulerService(new com.ralrorel.mobile.service.job.BackupTaskRunner(syncProvider.get()));
            // The helper is built from the parent's context; a null context throws and leaves the
            // field null, so the next call tries again.
            schedulerHelper = new com.ralrorel.mobile.service.job.SchedulerHelper(getContext());
        }
        return schedulerHelper;
    }

    /**
     * Writes the receiver's field directly; the first boot to arrive triggers creation of the
     * helper.
     */
    @Override
    public void injectBootReceiver(com.ralrorel.mobile.service.boot.BootReceiver target) {
        target.schedulerHelper = getSchedulerHelper();
    }

    /**
     * An inner class, so it reads the outer component's providers and create methods. Each
     * instance adds its own cached Authorization, Destination and RequestManager.
     */
    private final class SubcomponentImpl implements UiInjector {
        /**
         * A new module per subcomponent; RequestManagerFactory keeps it, so it must be set before
         * initializeProviders.
         */
        private GlideRequestProvider module;

        /**
         * Authorization from the holder, cached per subcomponent and given to the delete
         * confirmation and the login presenters.
         */
        private Provider<com.ralrorel.mobile.auth.Authorization> analyticsProvider;

        /**
         * Destination from the holder, cached and used only as an input to the Glide factory.
         */
        private Provider<Destination> networkHelperProvider;

        /**
         * One RequestManager per subcomponent, built from the module, the outer context and this
         * holder's Destination.
         */
        private Provider<com.bumptech.glide.RequestManager> glideProvider;

        /**
         * A null holder throws NullPointerException here, before any provider is built.
         */
        private SubcomponentImpl(DestinationItemHolder module2) {
            Preconditions.checkNotNull(module2);
            this.module = new GlideRequestProvider();
            initializeProviders(module2);
        }

        /**
         * The holder is passed to both factories, and glideProvider is made last because it needs
         * networkHelperProvider.
         */
        private void initializeProviders(DestinationItemHolder module2) {
            this.analyticsProvider = DoubleCheck.provider(FeatureFactory.create(module2));
            this.networkHelperProvider = DoubleCheck.provider(NetworkHelperFactory.create(module2));
            // Uses the outer contextProvider, so the request manager depends on the parent's
            // context being non-null on its first get.
            this.glideProvider = DoubleCheck.provider(RequestManagerFactory.create(module, contextProvider, networkHelperProvider));
        }

        /**
         * Same fields as the outer injectDetails, using this subcomponent's outer graph.
         */
        @Override
        public void injectDialogB(DiscoverPresenter target) {
            injectDiscoveryFragment(target);
        }

        /**
         * The common steps plus DiscoveryService; nothing from the subcomponent's own providers is
         * used.
         */
        private DiscoverPresenter injectDiscoveryFragment(DiscoverPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            DiscoveryBinder.setDiscoveryHelper(instance, Preconditions.checkNotNull(appComponent.getDiscoveryService(), "Cannot return null from a non-@Nullable component method"));
            return instance;
        }

        /**
         * The delete confirmation presenter takes the holder's Authorization in addition to the
         * common sequence.
         */
        @Override
        public void injectActivityE(com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupPresenter target) {
            injectBackupLoginView(target);
        }

        /**
         * injectFactory gets the cached Authorization, so repeated injections through one
         * subcomponent share it.
         */
        private com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupPresenter injectBackupLoginView(com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            BackupsInjector.injectFactory(instance, analyticsProvider.get());
            return instance;
        }

        /**
         * MediaViewerPresenter adds the subcomponent's request manager.
         */
        @Override
        public void injectScreenA(com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerPresenter target) {
            injectSelectView(target);
        }

        /**
         * The request manager is set after the common steps; its first get builds it from the
         * holder's Destination.
         */
        private com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerPresenter injectSelectView(com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            RequestManagerSetter.setRequestManager(instance, glideProvider.get());
            return instance;
        }

        /**
         * The messages list fragment adds Glide after the common sequence.
         */
        @Override
        public void injectFragmentC(MessagesListFragment2 target) {
            injectRecoveryView(target);
        }

        /**
         * Receives the same request manager as any other screen injected through this
         * subcomponent.
         */
        private MessagesListFragment2 injectRecoveryView(MessagesListFragment2 instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            MessagesListInjector.injectGlide(instance, glideProvider.get());
            return instance;
        }

        /**
         * The threads list fragment is handled like the messages list.
         */
        @Override
        public void injectFragmentD(ThreadsListFragment target) {
            injectFileView(target);
        }

        /**
         * Common steps, then the cached request manager through ThreadsListInjector.
         */
        private ThreadsListFragment injectFileView(ThreadsListFragment instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            ThreadsListInjector.injectGlide(instance, glideProvider.get());
            return instance;
        }

        /**
         * MediaListPresenter adds Glide to the common sequence.
         */
        @Override
        public void injectViewI(com.ralrorel.mobile.ui2.files.browse.media.list.MediaListPresenter target) {
            injectRestoreView(target);
        }

        /**
         * The request manager comes last, through MediaListGlideInjector.
         */
        private com.ralrorel.mobile.ui2.files.browse.media.list.MediaListPresenter injectRestoreView(com.ralrorel.mobile.ui2.files.browse.media.list.MediaListPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            MediaListGlideInjector.injectGlide(instance, glideProvider.get());
            return instance;
        }

        /**
         * ContactDetailsPresenter adds Glide to the common sequence.
         */
        @Override
        public void injectViewF(com.ralrorel.mobile.ui2.contactdetails.ContactDetailsPresenter target) {
            injectAccountView(target);
        }

        /**
         * The request manager is bound through GlideRequestBinder after the common fields.
         */
        private com.ralrorel.mobile.ui2.contactdetails.ContactDetailsPresenter injectAccountView(com.ralrorel.mobile.ui2.contactdetails.ContactDetailsPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            GlideRequestBinder.setRequestManager(instance, glideProvider.get());
            return instance;
        }

        /**
         * ContactsListPresenter adds Glide to the common sequence.
         */
        @Override
        public void injectViewL(com.ralrorel.mobile.ui2.contacts.ContactsListPresenter target) {
            injectCloudView(target);
        }

        /**
         * Common steps, then the subcomponent's request manager through ContactsGlideInjector.
         */
        private com.ralrorel.mobile.ui2.contacts.ContactsListPresenter injectCloudView(com.ralrorel.mobile.ui2.contacts.ContactsListPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            ContactsGlideInjector.setGlide(instance, glideProvider.get());
            return instance;
        }

        /**
         * CloudRegisterPresenter adds the holder's Authorization.
         */
        @Override
        public void injectLoginK(CloudRegisterPresenter target) {
            injectCloudLoginView(target);
        }

        /**
         * The Authorization is set through LoginSourceInjector after the common fields.
         */
        private CloudRegisterPresenter injectCloudLoginView(CloudRegisterPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            LoginSourceInjector.setDependency(instance, analyticsProvider.get());
            return instance;
        }

        /**
         * CloudResetPasswordPresenter adds the holder's Authorization.
         */
        @Override
        public void injectLoginJ(CloudResetPasswordPresenter target) {
            injectCloudLoginCallback(target);
        }

        /**
         * Same Authorization instance as the register presenter when both use one subcomponent,
         * set through LoginDependencyInjector.
         */
        private CloudResetPasswordPresenter injectCloudLoginCallback(CloudResetPasswordPresenter instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            LoginDependencyInjector.setDependency(instance, analyticsProvider.get());
            return instance;
        }

        /**
         * The viewer fragment adds Glide to the common sequence.
         */
        @Override
        public void injectPresenterH(com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer.ViewerDestinationFragment target) {
            injectSummaryView(target);
        }

        /**
         * Uses the same GlideInjector.setGlide as the player fragment below.
         */
        private com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer.ViewerDestinationFragment injectSummaryView(com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer.ViewerDestinationFragment instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            GlideInjector.setGlide(instance, glideProvider.get());
            return instance;
        }

        /**
         * The player fragment adds Glide and the Android device.
         */
        @Override
        public void injectPresenterG(com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device.PlayerDestinationFragment target) {
            injectFileDetailView(target);
        }

        /**
         * After Glide it reads the parent's getDevice; a null device fails this injection after
         * every other field is already set.
         */
        private com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device.PlayerDestinationFragment injectFileDetailView(com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device.PlayerDestinationFragment instance) {
            PresenterFieldInjector.injectDestinationRepository(instance, networkProvider.get());
            PresenterFieldInjector.injectNavigationState(instance, createProtectionHelper());
            PresenterFieldInjector.injectRestoreState(instance, createBackupRepository());
            PresenterFieldInjector.injectStorage(instance, storageProvider.get());
            PresenterFieldInjector.injectDestinationState(instance, createDataHelper());
            PresenterFieldInjector.injectRestoreFlow(instance, createNetworkHelper());
            PresenterFieldInjector.injectBackupStore(instance, createSessionHelper());
            PresenterFieldInjector.injectDestinationFlow(instance, createAccountHelper());
            PresenterFieldInjector.injectDashboardState(instance, createRemoteHelper());
            PresenterFieldInjector.injectProgressStore(instance, createBaseHelper());
            PresenterFieldInjector.injectService(instance, syncProvider.get());
            GlideInjector.setGlide(instance, glideProvider.get());
            PlayerDestinationInjector.injectAndroidDevice(instance, Preconditions.checkNotNull(appComponent.getDevice(), "Cannot return null from a non-@Nullable component method"));
            return instance;
        }
    }

    /**
     * Adapts the parent's device registry to a Provider; nothing is cached, so each get asks the
     * parent again.
     */
    private static class ConfigProvider implements Provider<com.ralrorel.mobile.sync.SyncWorker> {
        private final AppComponent2 component;

        ConfigProvider(AppComponent2 component) {
            this.component = component;
        }

        @Override
        public com.ralrorel.mobile.sync.SyncWorker get() {
            // A null from the parent throws NullPointerException with this message instead of
            // reaching a consumer.
            return Preconditions.checkNotNull(component.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Adapts the parent's getConfig as an AnalysisSource, read again on every get.
     */
    private static class CacheProvider implements Provider<com.ralrorel.mobile.analysis.AnalysisSource> {
        private final AppComponent2 component;

        CacheProvider(AppComponent2 component) {
            this.component = component;
        }

        @Override
        public com.ralrorel.mobile.analysis.AnalysisSource get() {
            return Preconditions.checkNotNull(component.getConfig(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Adapts the parent's StorageRepository; each get calls getStorage and null-checks it.
     */
    private static class StorageProvider implements Provider<StorageRepository> {
        private final AppComponent2 component;

        StorageProvider(AppComponent2 component) {
            this.component = component;
        }

        @Override
        public StorageRepository get() {
            return Preconditions.checkNotNull(component.getStorage(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Adapts the parent's database as Settings2, read and null-checked on every get.
     */
    private static class DatabaseProvider implements Provider<Settings2> {
        private final AppComponent2 component;

        DatabaseProvider(AppComponent2 component) {
            this.component = component;
        }

        @Override
        public Settings2 get() {
            return Preconditions.checkNotNull(component.getDatabase(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Reads getAuthApi from the parent on every get, so the repository is whatever the parent
     * returns at that moment, never cached here.
     */
    private static class NetworkProvider implements Provider<com.ralrorel.mobile.destinations.DestinationRepository> {
        private final AppComponent2 component;

        NetworkProvider(AppComponent2 component) {
            this.component = component;
        }

        @Override
        public com.ralrorel.mobile.destinations.DestinationRepository get() {
            return Preconditions.checkNotNull(component.getAuthApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Adapts the parent's context; it is rechecked on each get, like the other adapters.
     */
    private static class ContextProvider implements Provider<Context> {
        private final AppComponent2 component;

        ContextProvider(AppComponent2 component) {
            this.component = component;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNull(component.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
