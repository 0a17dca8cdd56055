package com.ralrorel.mobile.wrm.backup;

import android.content.ContentResolver;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dagger.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;

/**
 * Backs up the phone's resources into the destination's WRM archive: finds (or creates) this phone's archive, opens a
 * backup in it, registers the device, then uploads each selected kind under the device's links with ResourceUploader
 * (contacts under their accounts, events under their calendars, messages under their threads, media under their
 * storage roots and folders). What the analysis stored as new, changed or deleted is what goes up.
 */
public final class ResourceBackup {
    private final ProcessController dashboard;
    private final BrowsingService browsingApi;
    private final BackupApi backupApi;
    private final ContentResolver contentResolver;
    private final DeviceInfo device;
    private final SyncClient analyzeResultStorage;
    private final CloudArchiveCache archiveCache;
    private final Lazy<DestinationItem> destinationItem;
    private final String deviceName;

    public ResourceBackup(ProcessController dashboard, BrowsingService browsingApi, BackupApi backupApi,
                          ContentResolver contentResolver, DeviceInfo device, SyncClient analyzeResultStorage,
                          CloudArchiveCache archiveCache, Lazy<DestinationItem> destinationItem, String deviceName) {
        this.dashboard = dashboard;
        this.browsingApi = browsingApi;
        this.backupApi = backupApi;
        this.contentResolver = contentResolver;
        this.device = device;
        this.analyzeResultStorage = analyzeResultStorage;
        this.archiveCache = archiveCache;
        this.destinationItem = destinationItem;
        this.deviceName = deviceName;
    }

    /**
     * @param resources mask of the ResourceKinds to back up
     * @param password  the archive's encryption password when it is created now, or null
     */
    public void backUp(int resources, char[] password) {
        DestinationItem destination = destinationItem.get();
        ArchiveItem archive = archiveCache.fetchArchive(destination.getUrl(), true);
        if (archive == null) {
            archive = archiveCache.createArchive(device, password);
            if (password != null) { // an encrypted archive is reached in a session opened with its password
                destination.getSyncState().createSession(archive, new String(password)).blockingAwait();
            }
        }
        BackupResource backup = archive.createBackup(archive.getLastBackup(com.ralrorel.mobile.desktop.RefreshPolicy.REFRESH) != null);
        URI backupLink = backup.getLink("device");
        DeviceEntity entity = new DeviceEntity(device.getOsVersion(), device.getName(),
                null, device.getModel(), 1, null, null, resources, null);
        BareResourceEntity registered = WrmCallsKt.executeAndGetBody(backupApi.registerDevice(backupLink.toString(), entity));
        URI deviceLink = backupLink.resolve(registered.getLink() != null ? registered.getLink() : "");

        OperationStatistics progress = dashboard.createProgress(OperationStatistics.OperationType.BACKUP);
        ResourceUploader uploader = new ResourceUploader(contentResolver, browsingApi, backupApi, deviceLink,
                analyzeResultStorage, progress);
        for (ResourceKind kind : ResourceKind.Companion.fromInt(resources)) {
            progress.getOrCreateStatistic(kind, new BackupSessionFactory(kind, progress));
        }

        for (ResourceKind kind : ResourceKind.Companion.fromInt(resources)) {
            BackupUtilsKt.checkpoint();
            switch (kind) {
                case Contacts:
                    backUpContacts(uploader, deviceLink.resolve(registered.get("contacts")));
                    break;
                case Calendars:
                    backUpCalendars(uploader, deviceLink.resolve(registered.get("calendars")));
                    break;
                case Messages:
                    backUpMessages(uploader, deviceLink.resolve(registered.get("messages")));
                    break;
                case Photos:
                    backUpMedia(uploader, kind, ResourceType.PHOTO, deviceLink.resolve(registered.get("photos")));
                    break;
                case Videos:
                    backUpMedia(uploader, kind, ResourceType.VIDEO, deviceLink.resolve(registered.get("photos")));
                    break;
                default:
                    break;
            }
        }
        WrmCallsKt.executeAndCheck(backupApi.performAction(backup.getAbsoluteLink().toString(), "commit", Collections.emptyList()));
        progress.setEndTime(System.currentTimeMillis());
        progress.report();
    }

    private void backUpContacts(ResourceUploader uploader, URI accountsLink) {
        ContactAccountBackup accounts = new ContactAccountBackup(backupApi, accountsLink);
        uploader.syncResources(ResourceKind.Contacts, ResourceType.CONTACT_GROUP, JvmClassMappingKt.getKotlinClass(Long.class),
                accounts::getRootInfo, ContactAccountLinks::getGroups, null);
        uploader.syncResources(ResourceKind.Contacts, ResourceType.CONTACT, JvmClassMappingKt.getKotlinClass(Long.class),
                accounts::getRootInfo, ContactAccountLinks::getContacts, null);
    }

    private void backUpCalendars(ResourceUploader uploader, URI accountsLink) {
        CalendarBackup accounts = new CalendarBackup(backupApi, accountsLink);
        Map<String, Map<String, URI>> links = uploader.uploadAndLinkEntities(ResourceKind.Calendars, ResourceType.CALENDAR,
                JvmClassMappingKt.getKotlinClass(Long.class), accounts::getRootInfo, uri -> uri, null);
        uploader.deleteMissingItems(ResourceKind.Calendars, ResourceType.CALENDAR, JvmClassMappingKt.getKotlinClass(Long.class));
        Function1<String, URI> eventsOf = childLinks(links.get("events"), accounts.getCache().values(), "events");
        uploader.syncResources(ResourceKind.Calendars, ResourceType.CALENDAR_EVENT, JvmClassMappingKt.getKotlinClass(Long.class),
                parentPath -> CollectionsKt.last(parentPath), eventsOf, null);
    }

    private void backUpMessages(ResourceUploader uploader, URI accountsLink) {
        // the threads' parent path is the message account "0" (MessageMapper): its threads sit under it
        BareResourceEntity account = WrmCallsKt.executeAndGetBody(backupApi.fetchResource(accountsLink.toString(), "{\"id\":\"0\"}"));
        URI threadsLink = accountsLink.resolve(account.get("threads"));
        ThreadsUrlProvider threads = new ThreadsUrlProvider(threadsLink);
        Map<String, Map<String, URI>> links = uploader.uploadAndLinkEntities(ResourceKind.Messages, ResourceType.MESSAGE_THREAD,
                JvmClassMappingKt.getKotlinClass(Long.class), parentPath -> Unit.INSTANCE, threads, null);
        uploader.deleteMissingItems(ResourceKind.Messages, ResourceType.MESSAGE_THREAD, JvmClassMappingKt.getKotlinClass(Long.class));
        Function1<String, URI> messagesOf = childLinks(links.get("messages"), Collections.singletonList(threadsLink), "messages");
        uploader.syncResources(ResourceKind.Messages, ResourceType.MESSAGE, JvmClassMappingKt.getKotlinClass(Long.class),
                parentPath -> CollectionsKt.last(parentPath), messagesOf, null);
    }

    private void backUpMedia(ResourceUploader uploader, ResourceKind kind, ResourceType type, URI rootsLink) {
        MediaRootLinksCache roots = new MediaRootLinksCache(backupApi, rootsLink);
        Map<StorageRoot, FolderTreeBackup> folders = new HashMap<>();
        uploader.syncResources(kind, type, JvmClassMappingKt.getKotlinClass(String.class), roots::getRootInfo,
                MediaRootLinks::getAssetsLink, items -> {
                    for (AddedResource<?> item : items) {
                        StorageRoot root = MediaResourceMapper.parseRootPath(item.getParentPath()).getFirst();
                        FolderTreeBackup tree = folders.get(root);
                        if (tree == null) {
                            tree = new FolderTreeBackup(browsingApi, backupApi, root, roots.getRootInfo(item.getParentPath()).getFoldersLink());
                            folders.put(root, tree);
                        }
                        tree.addPath(item.getParentPath());
                    }
                    for (FolderTreeBackup tree : folders.values()) {
                        tree.sync();
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * The link of a parent's children: first those the upload just returned, else those of the parents already on the
     * server (listed once, when first needed).
     */
    private Function1<String, URI> childLinks(Map<String, URI> known, Iterable<URI> parentLists, String relation) {
        Map<String, URI> knownUris = known != null ? known : Collections.emptyMap();
        kotlin.Lazy<Map<String, URI>> listed = kotlin.LazyKt.lazy(() -> {
            Map<String, URI> result = new LinkedHashMap<>();
            for (URI list : parentLists) {
                WrmCallsKt.forEachPage(list, uri -> WrmCallsKt.executeAndGetBody(browsingApi.getBareResources(uri.toString(), false)),
                        (List<? extends BareResourceEntity> page) -> {
                            for (BareResourceEntity parent : page) {
                                if (parent.get(relation) != null) {
                                    result.put(parent.getId(), list.resolve(parent.getLink()).resolve(parent.get(relation)));
                                }
                            }
                            return Unit.INSTANCE;
                        });
            }
            return result;
        });
        return new ParentUriLookup(knownUris, listed, null);
    }
}
