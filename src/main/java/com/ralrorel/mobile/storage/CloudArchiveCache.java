/*
 * Keeps a lock-guarded, ordered cache of archive items read from a remote browsing service.
 * loadArchives reads every page of archives, wraps each entity in an ArchiveItem, refreshes the
 * info of the destination archive, and then replaces the whole cache. fetchArchive looks up a
 * single archive by id, adds it to or removes it from the cache, and updates the stored backup
 * info when the destination archive has gone missing. delete removes an archive remotely and then
 * clears its local traces. Network calls run outside the lock, which is held only while the map
 * and the populated flag are read or written.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.EntityPathUtils;
import com.ralrorel.mobile.archive3.ItemType;
import com.ralrorel.mobile.archive3.RemoteResource;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.backup.ArchiveInfoResolver;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.DeviceRepository;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.paging.LinkedEntity;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.exception.StorageNotFoundException;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.EncryptionEntity;
import com.ralrorel.mobile.wrm.entity.MobileArchiveEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dagger.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CloudArchiveCache implements DeviceRepository {
    private final ArchiveUrlResolver linkResolver;
    private final BackupApi backupApi;
    private final BrowsingService browsingApi;
    private final String destinationItemId;
    private final String destinationArchiveId;
    private final Lazy<DestinationItem> destinationItem;
    private final ProcessController dashboard;
    /**
     * Holds archives in insertion order. loadArchives keys them by getHostname(), while
     * fetchArchive keys them by the id it was given. Callers get a copied list of the values,
     * never the map itself.
     */
    private final LinkedHashMap<String, ArchiveItem> mobileArchives = new LinkedHashMap<>();
    /**
     * Guards mobileArchives and populated, and is never held across a remote call.
     */
    private final Object lock;
    private final AnalysisRepository analyzerStorage;
    private final ArchivePasswordStore archivePasswordStorage;
    private final InfoProvider backupInfoStorage;
    /**
     * Stays false until the first full listing finishes. Until then, entries that fetchArchive put
     * into the map are not treated as a complete list.
     */
    private boolean populated;

    /**
     * Returns the cached values only when a full load has already happened, refresh is false and
     * the map is non-empty. An empty map forces a reload even after population.
     */
    private final List<ArchiveItem> loadArchives(boolean refresh) {
        synchronized (this.lock) {
            // Before the first full load, the map can hold only single archives from fetchArchive.
            // For example, one cached entry with populated false is cleared, and the full listing
            // is fetched.
            if (!this.populated) {
                this.mobileArchives.clear();
            } else if (refresh) {
                this.mobileArchives.clear();
            } else if (!this.mobileArchives.isEmpty()) {
                Collection<ArchiveItem> cached = this.mobileArchives.values();
                return kotlin.collections.CollectionsKt.toList(cached);
            }
        }

        // The same URI is the first page to read and the base URI handed to every ArchiveItem.
        final URI uri = this.linkResolver.getArchivesUrl();
        final class ArchivePageLoader extends Lambda<RemoteEntityPage<? extends MobileArchiveEntity>>
                implements Function1<URI, RemoteEntityPage<? extends MobileArchiveEntity>> {
            @Override
            public final RemoteEntityPage<MobileArchiveEntity> invoke(URI pageUri) {
                String url = pageUri.toString();
                // Each page is requested by its own URL, with the same two extra arguments on
                // every page.
                return WrmCallsKt.executeAndGetBody(browsingApi.getArchives(url, true, "lastBackup.device"));
            }

            ArchivePageLoader() {
                super(1);
            }
        }
        // Every page is fetched and flattened into a single list of entities before any
        // ArchiveItem is built.
        Iterable entities = kotlin.collections.CollectionsKt.flatten(kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.asSequence(WrmCallsKt.pageIterator(uri, new ArchivePageLoader()))));
        // The capacity is the entity count when that count is known, and 10 otherwise.
        ArrayList<ArchiveItem> archives = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entities, 10));
        for (MobileArchiveEntity entity : (Iterable<MobileArchiveEntity>) entities) {
            DestinationItem destination = this.destinationItem.get();
            BackupApi backup = this.backupApi;
            BrowsingService browsing = this.browsingApi;
            archives.add(new ArchiveItem(entity, uri, destination, backup, browsing));
        }

        // Finds the first archive whose hostname equals destinationArchiveId. match stays null if
        // none does.
        Iterator<ArchiveItem> iterator = archives.iterator();
        Object match;
        RemoteResource candidate;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }

            match = iterator.next();
            candidate = (RemoteResource) match;
        } while (!Intrinsics.areEqual(this.destinationArchiveId, candidate.getHostname()));

        ArchiveItem destArchive = (ArchiveItem) match;
        // Only the destination archive's info is refreshed here, always with a null failure.
        if (destArchive != null) {
            this.reportFailure(this.destinationItem.get(), destArchive, null);
        }

        // Replaces the cache in one step. A later archive with the same hostname overwrites an
        // earlier one in the map, but both stay in the returned list.
        synchronized (this.lock) {
            this.populated = true;
            this.mobileArchives.clear();
            Map<String, ArchiveItem> cache = this.mobileArchives;
            for (ArchiveItem archive : archives) {
                cache.put(archive.getHostname(), archive);
            }

            return archives;
        }
    }

    /**
     * Passes its arguments through with the CACHED_REFRESH_IF_NULL policy and true. The same call
     * reports both a found archive and a failure.
     */
    private final void reportFailure(DestinationItem destination, ArchiveItem archive, Exception failure) {
        ArchiveInfoResolver.resolveArchiveInfo(destination, archive, failure, RefreshPolicy.CACHED_REFRESH_IF_NULL, true);
    }

    /**
     * Returns the cached item unless refresh is set or the id is not cached. Otherwise it queries
     * the server and brings the cache entry up to date.
     */
    public final ArchiveItem fetchArchive(String id, boolean refresh) {
        synchronized (this.lock) {
            ArchiveItem cached = this.mobileArchives.get(id);
            if (!refresh && cached != null) {
                return cached;
            }
        }

        ArchiveItem archive = null;
        try {
            URI archivesUrl = this.linkResolver.getArchivesUrl();
            BrowsingService browsing = this.browsingApi;
            String url = archivesUrl.toString();
            // Queries with "1" and the id, and takes the first returned item, or null when the
            // page is empty.
            MobileArchiveEntity entity = kotlin.collections.CollectionsKt.firstOrNull(WrmCallsKt.executeAndGetBody(
                    browsing.findArchives(url, "1", id, "lastBackup.device")).getItems());
            if (entity != null) {
                DestinationItem destination = this.destinationItem.get();
                BackupApi backup = this.backupApi;
                BrowsingService browsingService = this.browsingApi;
                archive = new ArchiveItem(entity, archivesUrl, destination, backup, browsingService);
            } else {
                archive = null;
            }

            // Only the destination archive triggers info updates. Other ids just update the cache.
            if (Intrinsics.areEqual(this.destinationArchiveId, id)) {
                if (archive != null) {
                    this.reportFailure(this.destinationItem.get(), archive, null);
                } else {
                    // The process type is read now and captured by the updater below, so the
                    // updater uses the value from this moment even if it runs later.
                    final ProcessController.ProcessType processType = this.dashboard.getTracker().getProcessType();
                    ProcessController.ProcessState processState = this.dashboard.getTracker().getProcessState();
                    timber.log.Timber.i("Update BackupInfo for " + this.destinationItem.get()
                            + " because an archive is not exists. processType=" + processType
                            + ", processState=" + processState);
                    // Keeps the destination archive id only while a process that uses it is running.
                    final class BackupInfoUpdater extends Lambda implements Function1 {
                        public final void update(BackupInfo backupInfo) {
                            String archiveId;
                            switch (processType) {
                                case UNDEFINED:
                                case RESTORE:
                                case ERROR:
                                case IDLE:
                                    // When no process is using the archive, the archive id is
                                    // cleared to an empty string. In every case the backup id
                                    // becomes -1 and the update time becomes now.
                                    archiveId = "";
                                    break;
                                case HASHES:
                                case ANALYZE:
                                case BACKUP:
                                    archiveId = destinationArchiveId;
                                    break;
                                case MIGRATION:
                                    archiveId = destinationArchiveId;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }

                            backupInfo.setArchiveId(archiveId);
                            backupInfo.setBackupId(-1L);
                            backupInfo.setUpdateTime(System.currentTimeMillis());
                        }

                        @Override
                        public Object invoke(Object value) {
                            this.update((BackupInfo) value);
                            return Unit.INSTANCE;
                        }

                        BackupInfoUpdater() {
                            super(1);
                        }
                    }
                    // The updater runs whenever the InfoProvider delivers the BackupInfo, which
                    // need not be before this method returns.
                    this.backupInfoStorage.getAsync(new BackupInfoUpdater());
                }
            }

            // An archive the server no longer returns is dropped, so later cached lookups do not
            // hand it out.
            synchronized (this.lock) {
                if (archive == null) {
                    this.mobileArchives.remove(id);
                } else {
                    this.mobileArchives.put(id, archive);
                }
            }

            return archive;
        } catch (Exception failure) {
            // A failure is reported only for the destination id and only if no archive was built.
            // A throw after the archive was created is not reported as missing.
            if (Intrinsics.areEqual(this.destinationArchiveId, id) && archive == null) {
                this.reportFailure(this.destinationItem.get(), null, failure);
            }

            // Rethrows the original exception unchanged, including checked ones. The throw keyword
            // only satisfies the compiler.
            throw sneakyThrow(failure);
        }
    }

    @Override
    public void remove(String archiveId) {
        synchronized (this.lock) {
            this.mobileArchives.remove(archiveId);
        }
    }

    @Override
    public List<Backup> list(boolean refresh) {
        // Returns the same list that loadArchives returned, viewed as a list of Backup.
        return (List) this.loadArchives(refresh);
    }

    @Override
    public Session openSession(Credentials id, final boolean refresh) {
        // findResource gets the id, the ARCHIVE type and a loader that calls loadArchives with the
        // same refresh flag only when it needs the list.
        ItemType type = ItemType.ARCHIVE;
        Unit resource = Unit.INSTANCE;
        final class ArchivesLoader extends Lambda<List<? extends ArchiveItem>>
                implements Function1<Unit, List<? extends ArchiveItem>> {
            @Override
            public final List<ArchiveItem> invoke(Unit it) {
                return CloudArchiveCache.this.loadArchives(refresh);
            }

            ArchivesLoader() {
                super(1);
            }
        }

        ArchivesLoader loader = new ArchivesLoader();
        return EntityPathUtils.findResource(id, type, refresh, resource, new Unit[0], loader);
    }

    @Override
    public void delete(String archiveId) {
        // The remote removal runs first. If executeAndCheck throws, the cache entry, the password
        // and the stored info are all kept.
        URI archivesUrl = this.linkResolver.getArchivesUrl();
        BrowsingService browsing = this.browsingApi;
        // URI.resolve appends archiveId + "/" when the base path ends in a slash, and replaces the
        // last segment otherwise. For example, .../archives/ with id abc gives .../archives/abc/.
        String url = archivesUrl.resolve(archiveId + "/").toString();
        WrmCallsKt.executeAndCheck(browsing.removeBackup(url));
        this.remove(archiveId);
        this.archivePasswordStorage.deleteArchivePassword(archiveId);
        // Deleting the destination archive also removes the analysis item and the backup info that
        // belong to it.
        if (Intrinsics.areEqual(archiveId, this.destinationArchiveId)) {
            this.analyzerStorage.deleteItem(this.destinationItemId);
            this.backupInfoStorage.delete();
        }

    }

    @Override
    public Backup find(String id, boolean fastCheck) {
        // fastCheck is passed as refresh, so true bypasses the cache and queries the server.
        return this.fetchArchive(id, fastCheck);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudArchiveCache destinationItem:");
        // Calling get() can trigger creation of the lazily provided destination item.
        sb.append(this.destinationItem.get());
        return sb.toString();
    }

    public void verifySession() throws StorageNotFoundException, MissingPlatformUrlException {
        // Requests "session" resolved against the content URL. executeAndCheck throws if the call
        // does not succeed, so a normal return means the check passed.
        URI wrmUrl = this.linkResolver.getContentUrl();
        BrowsingService browsing = this.browsingApi;
        String url = wrmUrl.resolve("session").toString();
        WrmCallsKt.executeAndCheck(browsing.getRawResponse(url, false));
    }

    public final ArchiveItem createArchive(DeviceInfo androidDevice, char[] password) {
        // The value from getOsVersion is used both as the linked entity's second field and as the
        // archive entity's fourth argument.
        String uuid = androidDevice.getOsVersion();
        EncryptionEntity encryption;
        // A null password creates an unencrypted archive. Otherwise the characters are copied into
        // a String and the encryption flag is set.
        if (password == null) {
            encryption = null;
        } else {
            Boolean encrypted = Boolean.TRUE;
            String passwordText = new String(password);
            encryption = new EncryptionEntity(encrypted, passwordText);
        }

        String name = androidDevice.getName();
        LinkedEntity deviceName = new LinkedEntity(name, uuid, "", null);
        MobileArchiveEntity toCreate = new MobileArchiveEntity(deviceName, encryption, null, uuid, null, 16, null);
        final URI archivesUrl = this.linkResolver.getArchivesUrl();
        // The server returns a bare resource, which is wrapped with the archives URL. The new item
        // is not put into the cache.
        BareResourceEntity created = WrmCallsKt.executeAndGetBody(this.backupApi.createArchive(archivesUrl.toString(), toCreate));
        DestinationItem destination = this.destinationItem.get();
        BackupApi backup = this.backupApi;
        BrowsingService browsing = this.browsingApi;
        return new ArchiveItem(created, archivesUrl, destination, backup, browsing);
    }

    public CloudArchiveCache(AnalysisRepository analyzerStorage, ArchivePasswordStore archivePasswordStorage, InfoProvider backupInfoStorage, ArchiveUrlResolver linkResolver, BackupApi backupApi, BrowsingService browsingApi, String destinationItemId, String destinationArchiveId, Lazy<DestinationItem> destinationItem, ProcessController dashboard) {
        this.analyzerStorage = analyzerStorage;
        this.archivePasswordStorage = archivePasswordStorage;
        this.backupInfoStorage = backupInfoStorage;
        this.linkResolver = linkResolver;
        this.backupApi = backupApi;
        this.browsingApi = browsingApi;
        this.destinationItemId = destinationItemId;
        this.destinationArchiveId = destinationArchiveId;
        this.destinationItem = destinationItem;
        this.dashboard = dashboard;
        new LinkedHashMap<>();
        // Each instance has its own lock, so separate caches never block each other.
        this.lock = new Object();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so the original throwable is thrown as it is. The declared
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
