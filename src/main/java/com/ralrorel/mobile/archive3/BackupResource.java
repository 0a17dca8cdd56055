package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.Album;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.Endpoint;
import com.ralrorel.mobile.desktop.FileRef;
import com.ralrorel.mobile.desktop.MediaItem;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.desktop.model.DateParser;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BackupEntity;
import com.ralrorel.mobile.wrm.entity.CalendarEntity;
import com.ralrorel.mobile.wrm.entity.ContactEntity;
import com.ralrorel.mobile.wrm.entity.ContactGroupEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.EntityPage;
import com.ralrorel.mobile.wrm.entity.MediaEntity;
import com.ralrorel.mobile.wrm.entity.MessageThreadEntity;
import com.ralrorel.mobile.wrm.entity.RemoteResourceEntity;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

// One backup of a mobile archive: the device it was made on and the calendars, contacts, contact groups,
// media and message threads stored in it, read through the device's links and cached per retrieval parameters.
public final class BackupResource extends RemoteResource implements Device {
    private final BackupApi backupApi;
    private final BrowsingService browsingApi;
    private final SafeRunner passwordResolver;
    private final String creationTime;
    private final String commitTime;
    private final Boolean committed;
    private final Long userDataSize;
    private final ResourceCache<ResourceRetrievalParameters> listCache;
    private DeviceResource device;

    public BackupResource(BackupEntity remoteResource, URI parentUrl, EntityPath parentObjectId, BackupApi backupApi, BrowsingService browsingApi, SafeRunner passwordResolver) {
        super(remoteResource, parentUrl, parentObjectId, ItemType.BACKUP);
        this.backupApi = backupApi;
        this.browsingApi = browsingApi;
        this.passwordResolver = passwordResolver;
        this.creationTime = remoteResource.getCreationTime();
        this.commitTime = remoteResource.getCommitTime();
        this.committed = remoteResource.getCommitted();
        this.userDataSize = remoteResource.getUserDataSize();
        this.listCache = new ResourceCache<>();
        // The archive list embeds the device of the last backup
        DeviceEntity deviceEntity = remoteResource.getDevice();
        this.device = deviceEntity == null ? null : new DeviceResource(deviceEntity, parentUrl, getCredentials());
    }

    public final Long getDate() {
        return DateParser.parseDate(this.creationTime);
    }

    @Override
    public String getOwner() {
        return getHostname();
    }

    @Override
    public String getDisplayName() {
        return this.creationTime;
    }

    @Override
    public String getAddress() {
        return this.commitTime;
    }

    @Override
    public Long getLastBackupTime() {
        return getDate();
    }

    @Override
    public Long getLastSeen() {
        return this.userDataSize;
    }

    @Override
    public Boolean getOnline() {
        return this.committed;
    }

    @Override
    public synchronized DeviceResource getDevice(RefreshPolicy refreshPolicy, boolean silentForPassword) {
        if (refreshPolicy == RefreshPolicy.ONLY_CACHED_WITH_NULL
                || (refreshPolicy == RefreshPolicy.CACHED_REFRESH_IF_NULL && this.device != null)) {
            return this.device;
        }
        this.device = this.passwordResolver.executeWithLock(silentForPassword, () -> {
            URI deviceLink = getLink("device");
            DeviceEntity entity = WrmCallsKt.executeAndGetBody(this.browsingApi.getDevice(deviceLink.toString()));
            return new DeviceResource(entity, deviceLink, getCredentials());
        });
        return this.device;
    }

    @Override
    public synchronized void refresh() {
        WrmCallsKt.executeAndCheck(this.browsingApi.removeBackup(getAbsoluteLink().toString()));
        ResourceCache.getCache(this.listCache).clear();
        this.device = null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Sequence<List<Album>> getAlbums(boolean refresh, boolean showDeleted) {
        return (Sequence) SequencesKt.sequenceOf(loadMessageThreads(refresh, showDeleted));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Sequence<List<MediaItem>> getMedia(boolean refresh, boolean showDeleted) {
        return (Sequence) SequencesKt.sequenceOf(loadMedia(refresh, showDeleted));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Sequence<List<Endpoint>> getContacts(boolean refresh, boolean showDeleted) {
        return (Sequence) SequencesKt.sequenceOf(loadContacts(refresh, showDeleted));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Sequence<List<FileRef>> getFiles(boolean refresh, boolean showDeleted) {
        return (Sequence) SequencesKt.sequenceOf(loadCalendars(refresh, showDeleted));
    }

    // Finds a resource of this backup by its path: the list of the type that follows the backup in the path
    // is searched, first without and then with the deleted items
    @Override
    public Session openSession(Credentials id, boolean refresh) {
        if (!(id instanceof EntityPath)) {
            return null;
        }
        ResourceKey key = ((EntityPath) id).getNextOfType(ItemType.BACKUP);
        if (key == null) {
            return null;
        }
        return EntityPathUtils.findResource(id, key.getEntityType(), refresh, Boolean.FALSE, new Boolean[]{Boolean.TRUE},
                new ResourceListLoader(this, key, refresh));
    }

    public static final List getCalendars(BackupResource backup, boolean refresh, boolean showDeleted) {
        return backup.loadCalendars(refresh, showDeleted);
    }

    public static final List getContacts(BackupResource backup, boolean refresh, boolean showDeleted) {
        return backup.loadContacts(refresh, showDeleted);
    }

    public static final List getContactGroups(BackupResource backup, boolean refresh, boolean showDeleted) {
        return backup.loadContactGroups(refresh, showDeleted);
    }

    public static final List getMedia(BackupResource backup, boolean refresh, boolean showDeleted) {
        return backup.loadMedia(refresh, showDeleted);
    }

    public static final List getMessageThreads(BackupResource backup, boolean refresh, boolean showDeleted) {
        return backup.loadMessageThreads(refresh, showDeleted);
    }

    private List<CalendarResource> loadCalendars(boolean refresh, final boolean showDeleted) {
        return loadCached(CalendarResource.class, refresh, showDeleted, params -> collectFromDevice(CalendarsUriGetter.INSTANCE, "calendars", params,
                (URI uri) -> WrmCallsKt.executeAndGetBody(this.browsingApi.getCalendars(uri.toString(), showDeleted)),
                (CalendarEntity entity, URI uri) -> new CalendarResource(entity, uri, getCredentials(), this.browsingApi, this.passwordResolver)));
    }

    private List<ContactResource> loadContacts(boolean refresh, final boolean showDeleted) {
        return loadCached(ContactResource.class, refresh, showDeleted, params -> collectFromDevice(ContactsUriGetter.INSTANCE, "contacts", params,
                (URI uri) -> WrmCallsKt.executeAndGetBody(this.browsingApi.getContacts(uri.toString(), showDeleted)),
                (ContactEntity entity, URI uri) -> new ContactResource(entity, uri, getCredentials(), this.browsingApi, this.passwordResolver)));
    }

    private List<ContactGroupResource> loadContactGroups(boolean refresh, final boolean showDeleted) {
        return loadCached(ContactGroupResource.class, refresh, showDeleted, params -> collectFromDevice(ContactsUriGetterAlt.INSTANCE, "groups", params,
                (URI uri) -> WrmCallsKt.executeAndGetBody(this.browsingApi.getContactGroups(uri.toString(), showDeleted)),
                (ContactGroupEntity entity, URI uri) -> new ContactGroupResource(entity, uri, getCredentials())));
    }

    private List<MessageThreadResource> loadMessageThreads(boolean refresh, final boolean showDeleted) {
        return loadCached(MessageThreadResource.class, refresh, showDeleted, params -> collectFromDevice(MessagesUriGetter.INSTANCE, "threads", params,
                (URI uri) -> WrmCallsKt.executeAndGetBody(this.browsingApi.getMessageThreads(uri.toString(), showDeleted)),
                (MessageThreadEntity entity, URI uri) -> new MessageThreadResource(entity, uri, getCredentials(), this.backupApi, this.browsingApi, this.passwordResolver)));
    }

    // Media lie under the media roots of the device (one per storage); each item keeps its root's metadata
    private List<MediaResource> loadMedia(boolean refresh, final boolean showDeleted) {
        return loadCached(MediaResource.class, refresh, showDeleted, params -> {
            URI photosLink = getDevice(RefreshPolicy.CACHED_REFRESH_IF_NULL, false).getPhotosUri();
            List<RemoteResourceEntity> roots = WrmCallsKt.collectAllPages(photosLink,
                    (URI uri) -> WrmCallsKt.executeAndGetBody(this.browsingApi.getRemoteResources(uri.toString(), showDeleted)));
            List<MediaResource> media = new ArrayList<>();
            for (RemoteResourceEntity root : roots) {
                URI assetsLink = photosLink.resolve(root.get("assets"));
                Map<String, Object> rootMetadata = root.getMetadata() != null ? root.getMetadata() : MapsKt.emptyMap();
                List<MediaEntity> assets = WrmCallsKt.collectAllPages(assetsLink,
                        (URI uri) -> WrmCallsKt.executeAndGetBody(this.browsingApi.getMedia(uri.toString(), showDeleted)));
                for (MediaEntity entity : assets) {
                    media.add(new MediaResource(entity, assetsLink, getCredentials(), this.browsingApi, this.passwordResolver, rootMetadata));
                }
            }
            return media;
        });
    }

    // Follows the device link to the collection holding the resources, one link level down
    private <E, T> List<T> collectFromDevice(Function1<DeviceResource, URI> deviceLink, String linkKey, ResourceRetrievalParameters params,
                                             Function1<URI, EntityPage<? extends E>> pageRetriever, Function2<E, URI, T> transform) {
        DeviceResource device = getDevice(RefreshPolicy.CACHED_REFRESH_IF_NULL, false);
        return LinkPathCollector.collectLeaves(this.browsingApi, deviceLink.invoke(device), params, CollectionsKt.listOf(linkKey), pageRetriever, transform);
    }

    // Lists are cached by item class, then by retrieval parameters, and loaded under the archive password
    @SuppressWarnings("unchecked")
    private synchronized <T> List<T> loadCached(Class<T> type, boolean refresh, boolean showDeleted, Function1<ResourceRetrievalParameters, List<T>> loader) {
        ResourceRetrievalParameters params = new ResourceRetrievalParameters(showDeleted);
        KClass<?> key = Reflection.getOrCreateKotlinClass(type);
        Map<KClass<?>, Map<ResourceRetrievalParameters, List<?>>> cache = ResourceCache.getCache(this.listCache);
        Map<ResourceRetrievalParameters, List<?>> byParams = cache.get(key);
        List<T> list = byParams == null ? null : (List<T>) byParams.get(params);
        if (list == null || refresh) {
            list = this.passwordResolver.executeWithLock(false, () -> loader.invoke(params));
            if (byParams == null) {
                byParams = new HashMap<>();
                cache.put(key, byParams);
            }
            byParams.put(params, list);
        }
        return list;
    }
}
