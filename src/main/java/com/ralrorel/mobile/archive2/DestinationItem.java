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
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.desktop.BackupTaskProvider;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.DeviceRepository;
import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.destinations.SecureInputListener;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.provider.calendar.CalendarResource;
import com.ralrorel.mobile.provider.contact.ContactResource;
import com.ralrorel.mobile.provider.contact.GroupResource;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.provider.sms.MessageThreadResource;
import com.ralrorel.mobile.provider.sms.SmsResource;
import com.ralrorel.mobile.restore.Restorer;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.calendar.CalendarEventSerializer;
import com.ralrorel.mobile.serialization.calendar.ContactGroupMapper;
import com.ralrorel.mobile.serialization.calendar.ContactMapperKt;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.serialization.calendar.MessageMapper;
import com.ralrorel.mobile.session.LoginView;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.wrm.backup.ResourceBackup;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import okhttp3.OkHttpClient;

/**
 * One backup destination (a cloud account or a paired computer) with the services of its Dagger component: the
 * per-destination graph (DaggerAppComponent2's TaskComponentImpl, or ArchiveSessionFactory) builds it from 29 parts.
 */
public final class DestinationItem implements DestinationWithProviders {
    private final String id;
    private final DestinationType type;
    private final String archiveId;
    private final Map<String, String> metaData;
    private final String originId;
    private final DestinationRepository destinationManager;
    private final DeviceInfo device;
    private final Authorization passwordAuthorization;
    private final Authorization mobileArchiveAuthorizer;
    private final CloudArchiveCache archiveCache;
    private final DesktopWebRestoreRepository desktopArchiveCache;
    private final ServerSessionFactory serverSessionFactory;
    private final SessionFactory sessionFactory;
    private final DiscoveryInterceptor discoveryInterceptor;
    private final OkHttpClient httpClient;
    private final ResourceAnalyzer2 analyzer;
    private final BackupHashCollector wrmHashCollector;
    private final ResourceBackup backuper;
    private final Restorer restorer;
    private final ProcessController dashboard;
    private final PlatformInfoProvider platformInfoProvider;
    private final AuthResolver authResolver;
    private final AnalysisRepository analyzerStorage;
    private final SyncClient syncClient;
    private final ArchiveItemState archiveItemState;
    private final InfoProvider infoProvider;
    private final ArchivePasswordStore archivePasswordStore;
    private final StorageRepository storageRepository;
    private final StatusReporter statusReporter;
    private final BackupRunner backupRunner;
    private volatile LoginView connectionListener;
    private volatile String backupName;

    public DestinationItem(String id, DestinationType type, String archiveId, Map<String, String> metaData, String originId,
                           DestinationRepository destinationManager, DeviceInfo device, Authorization passwordAuthorization,
                           Authorization mobileArchiveAuthorizer, CloudArchiveCache archiveCache,
                           DesktopWebRestoreRepository desktopArchiveCache, ServerSessionFactory serverSessionFactory,
                           SessionFactory sessionFactory, DiscoveryInterceptor discoveryInterceptor, OkHttpClient httpClient,
                           ResourceAnalyzer2 analyzer, BackupHashCollector wrmHashCollector, ResourceBackup backuper,
                           Restorer restorer, ProcessController dashboard, PlatformInfoProvider platformInfoProvider,
                           AuthResolver authResolver, AnalysisRepository analyzerStorage, SyncClient syncClient,
                           ArchiveItemState archiveItemState, InfoProvider infoProvider,
                           ArchivePasswordStore archivePasswordStore, StorageRepository storageRepository,
                           StatusReporter statusReporter) {
        this.id = id;
        this.type = type;
        this.archiveId = archiveId;
        this.metaData = metaData;
        this.originId = originId;
        this.destinationManager = destinationManager;
        this.device = device;
        this.passwordAuthorization = passwordAuthorization;
        this.mobileArchiveAuthorizer = mobileArchiveAuthorizer;
        this.archiveCache = archiveCache;
        this.desktopArchiveCache = desktopArchiveCache;
        this.serverSessionFactory = serverSessionFactory;
        this.sessionFactory = sessionFactory;
        this.discoveryInterceptor = discoveryInterceptor;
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
        this.backupRunner = new BackupRunner(this);
    }

    /** Called once the component has built the item: its backup tracker starts from a clean state. */
    public void activate() {
        dashboard.prepare();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        // a cloud destination is named by its account, a computer by the name its factory gave it (archiveName is the
        // server's URL, which the chooser shows beside it)
        String name = type == DestinationType.CLOUD ? archiveItemState.getLogin() : metaData.get("name");
        return name != null ? name : device.getName();
    }

    /** The backup's name (its backup info's device name): archiveName is the account's platform URL, which the sign-in reads. */
    @Override
    public void rename(String name) {
        backupName = name;
        infoProvider.getAsync(info -> {
            info.setDeviceName(name);
            info.setUpdateTime(System.currentTimeMillis()); // the details' card watches the info by its update time
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public String getOrigin() {
        // a cloud destination answers with the origin id it was made with; the UI asks on its main thread (no database read)
        String origin = type == DestinationType.LOCAL ? archiveItemState.getOrigin() : null;
        return origin != null ? origin : originId;
    }

    @Override
    public String getAddress() {
        return backupName != null ? backupName : getOrigin(); // a renamed backup shows its own name (no database read: the UI asks)
    }

    /** The id of this phone's archive in the destination. */
    @Override
    public String getUrl() {
        return archiveId;
    }

    @Override
    public boolean isEnabled() {
        // kept but not signed in (being migrated, as the start's and onboarding's counts read it) with its account's
        // platform URL, which the Files tab's archive loads read: one just set up for a sign-in has none yet; a signed-in
        // destination is not "enabled", so its details offer rename and delete, not only removal
        String platformUrl = archiveItemState.getArchiveName();
        return !isActive() && platformUrl != null && !platformUrl.isEmpty() && destinationManager.findItem(id) != null;
    }

    /** A destination is active once it holds the login it was linked with. */
    @Override
    public boolean isActive() {
        String login = archiveItemState.getPassword();
        return login != null && !login.isEmpty();
    }

    @Override
    public boolean accept(boolean showsConfirmation) {
        return isActive();
    }

    @Override
    public DestinationType getType() {
        return type;
    }

    @Override
    public Map<String, String> getMetaData() {
        return metaData;
    }

    @Override
    public PlatformInfoProvider getStorageInfo() {
        return platformInfoProvider;
    }

    /** The account's backup permissions (whether this phone may back up). */
    public PlatformInfoProvider getPermissions() {
        return platformInfoProvider;
    }

    @Override
    public AuthResolver getPreferences() {
        return authResolver;
    }

    @Override
    public ArchivePasswordStore getStorage() {
        return archivePasswordStore;
    }

    @Override
    public Restorer getNetworkInfo() {
        return restorer;
    }

    @Override
    public DeviceRepository getSecurity() {
        return archiveCache;
    }

    @Override
    public InfoProvider getLocalStorage() {
        return infoProvider;
    }

    @Override
    public SessionFactory getCredentials() {
        return sessionFactory;
    }

    @Override
    public SecureInputListener getSecureInput() {
        return backupRunner;
    }

    @Override
    public ProcessController getProvider() {
        return dashboard;
    }

    @Override
    public ArchiveItemState getDatabase() {
        return archiveItemState;
    }

    @Override
    public void setConnectionListener(LoginView connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public LoginView getConnectionState() {
        return connectionListener;
    }

    @Override
    public BackupTaskProvider getFlags() {
        return desktopArchiveCache;
    }

    @Override
    public ServerSessionFactory getSyncState() {
        return serverSessionFactory;
    }

    /** The browser (OAuth) sign-in, for servers of the new API (ServerAuthResolver.selectDestination). */
    @Override
    public Authorization getSyncSettings() {
        return mobileArchiveAuthorizer;
    }

    /** The password sign-in: DiscoverPresenter, CloudLoginPresenter and ResourceCache use it as PasswordAuthorization. */
    @Override
    public Authorization getLocalSettings() {
        return passwordAuthorization;
    }

    @Override
    public SafeRunner openConnection(Item item) {
        return new WrmArchiveRetrier(this, item, null);
    }

    @Override
    public OkHttpClient getRxScheduler() {
        return httpClient;
    }

    /** Sessions of the cloud archive, or of the paired computer's web restore. */
    @Override
    public Session openSession(Credentials credentials, boolean refresh) {
        // a cloud destination also keeps computer backups (web restore): their credentials are desktop ones
        return type == DestinationType.LOCAL || credentials instanceof com.ralrorel.mobile.desktop.model.DesktopResourceId
                ? desktopArchiveCache.openSession(credentials, refresh)
                : archiveCache.openSession(credentials, refresh);
    }

    @Override
    public DiscoveryInterceptor getSettings() {
        return discoveryInterceptor;
    }

    @Override
    public Function2<ContactResource, String, AddedResource<Long>> getPathSelector() {
        return (contact, country) -> ContactMapperKt.toSerializedResource(contact, null); // the analyzer's country is no vCard version: the composer's own
    }

    @Override
    public Function1<CalendarEvent, AddedResource<Long>> getCountSelector() {
        return event -> CalendarEventSerializer.INSTANCE.eventToSyncItem(event);
    }

    @Override
    public Function1<CalendarResource, AddedResource<Long>> getIdSelector() {
        return calendar -> CalendarEventSerializer.INSTANCE.calendarToSyncItem(calendar);
    }

    @Override
    public Function1<GroupResource, AddedResource<Long>> getOwnerSelector() {
        return ContactGroupMapper::toBatch;
    }

    @Override
    public Function1<MediaResource, AddedResource<String>> getNameSelector() {
        return media -> MediaResourceMapper.INSTANCE.toSerializedRecord(media);
    }

    @Override
    public Function1<SmsResource, AddedResource<Long>> getTimestampSelector() {
        return MessageMapper::messageToBatch;
    }

    @Override
    public Function1<MessageThreadResource, AddedResource<Long>> getSizeSelector() {
        return MessageMapper::threadToBatch;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public CloudArchiveCache getArchiveRepository() {
        return archiveCache;
    }

    public ResourceAnalyzer2 getAnalyzer() {
        return analyzer;
    }

    public AnalysisRepository getAnalyzerStorage() {
        return analyzerStorage;
    }

    public SyncClient getAnalyzerResultStorage() {
        return syncClient;
    }

    public BackupHashCollector getWrmHashCollector() {
        return wrmHashCollector;
    }

    public ResourceBackup getBackuper() {
        return backuper;
    }

    public DestinationRepository getDestinationManager() {
        return destinationManager;
    }

    public StorageRepository getStorageRepository() {
        return storageRepository;
    }

    public StatusReporter getStatusReporter() {
        return statusReporter;
    }

    @Override
    public String toString() {
        return "DestinationItem(id=" + id + ", type=" + type + ")";
    }
}
