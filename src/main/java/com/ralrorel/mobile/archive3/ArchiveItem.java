/*
 * Wraps one remote archive as a Backup and reaches its backups through two Retrofit services.
 * Fields are read once in the constructor from an optional MobileArchiveEntity; without it, the
 * device name is empty and the commit time, encryption flag and size are null. getLastBackup and
 * getDevices both build BackupResource objects that share this item's backups link, credentials,
 * APIs and a lazily opened SafeRunner. Each method keeps its own cache: cachedBackup for the
 * latest backup and listCache for the full sorted list. Both methods are synchronized on the item,
 * so a network fetch in one blocks the other.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.paging.LinkedEntity;
import com.ralrorel.mobile.exception.MissingEntityFieldException;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.sync.SyncMode;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BackupEntity;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.CreateBackupRequestEntity;
import com.ralrorel.mobile.wrm.entity.EncryptionEntity;
import com.ralrorel.mobile.wrm.entity.MobileArchiveEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.reflect.KClass;

public final class ArchiveItem extends RemoteResource implements Backup {
    private final String lastCommitTime;
    private final Boolean encrypted;
    private final String deviceName;
    private final URI parentUrl;
    private final MobileArchiveEntity entityOrNull;
    private final Destination destinationItem;
    private final BackupApi backupApi;
    private final BrowsingService browsingApi;
    private final Lazy<SafeRunner> passwordResolver$delegate;
    private final Long size;
    /**
     * Holds the backup list under the BackupResource class key and then Unit.INSTANCE; getDevices
     * reads and writes it only while locked on the cache object.
     */
    private final ResourceCache<Unit> listCache;
    /**
     * Starts true so that the first getLastBackup call seeds cachedBackup from the entity's
     * embedded last backup; nothing here sets it back to true, so that seed is used only once.
     */
    private boolean lastBackupStale;
    private BackupResource cachedBackup;

    private ArchiveItem(RemoteEntity remoteEntity,
                        URI parentUrl,
                        MobileArchiveEntity entityOrNull,
                        Destination destinationItem,
                        BackupApi backupApi,
                        BrowsingService browsingApi) {
        super(remoteEntity, parentUrl, EntityPathUtils.getEmptyPath(), ItemType.ARCHIVE);
        this.parentUrl = parentUrl;
        this.entityOrNull = entityOrNull;
        this.destinationItem = destinationItem;
        this.backupApi = backupApi;
        this.browsingApi = browsingApi;

        // Kotlin's lazy defaults to synchronized mode, so the connection is opened on first use
        // rather than at construction, and is then shared by every BackupResource this item
        // creates.
        this.passwordResolver$delegate = LazyKt.lazy(new Function0<SafeRunner>() {
            @Override
            public SafeRunner invoke() {
                return getDestination(ArchiveItem.this).openConnection(ArchiveItem.this);
            }
        });
        String displayName = null;
        if (this.entityOrNull != null) {
            LinkedEntity deviceInfo = this.entityOrNull.getDeviceInfo();
            if (deviceInfo != null) {
                displayName = deviceInfo.getDisplayName();
            }
        }
        // A missing entity, device info or display name all fall back to an empty string rather
        // than null.
        this.deviceName = displayName == null ? "" : displayName;
        BackupEntity lastBackup = this.entityOrNull == null ? null : this.entityOrNull.getLastBackup();
        this.lastCommitTime = lastBackup == null ? null : lastBackup.getCommitTime();
        EncryptionEntity encryption = this.entityOrNull == null ? null : this.entityOrNull.getEncryption();
        this.encrypted = encryption == null ? null : encryption.getEncrypted();
        this.size = this.entityOrNull == null ? null : this.entityOrNull.getSize();
        this.listCache = new ResourceCache<>();
        this.lastBackupStale = true;
    }

    public ArchiveItem(RemoteEntity remoteResource,
                       URI parentUrl,
                       Destination destinationItem,
                       BackupApi backupApi,
                       BrowsingService browsingApi) {
        // No archive entity is passed here, so the derived fields below end up empty or null.
        this(remoteResource, parentUrl, null, destinationItem, backupApi, browsingApi);
    }

    public ArchiveItem(MobileArchiveEntity remoteResource,
                       URI parentUrl,
                       Destination destinationItem,
                       BackupApi backupApi,
                       BrowsingService browsingApi) {
        // The archive entity is wrapped in BareResourceEntity to serve as the base remote entity,
        // and is also kept for the derived fields.
        this(new BareResourceEntity(remoteResource), parentUrl, remoteResource, destinationItem, backupApi, browsingApi);
    }

    private URI getBackupsLink() {
        return this.getLink("backups");
    }

    public BackupResource createBackup(boolean incremental) {
        SyncMode mode = incremental ? SyncMode.INCREMENTAL : SyncMode.FULL;
        // Sends the sync mode by name, for example INCREMENTAL when incremental is true and FULL
        // otherwise.
        CreateBackupRequestEntity entity = new CreateBackupRequestEntity(1, mode.name());
        BackupApi api = this.backupApi;
        String link = this.getBackupsLink().toString();
        // Posts synchronously to the backups link and wraps the returned entity, but updates
        // neither cachedBackup nor listCache.
        BackupEntity response = WrmCallsKt.executeAndGetBody(api.createBackup(link, entity));
        return new BackupResource(response, this.getBackupsLink(), this.getCredentials(), this.backupApi, this.browsingApi, this.getPasswordResolver2());
    }

    @Override
    public synchronized BackupResource getLastBackup(RefreshPolicy refreshPolicy) {
        // Runs on the first call only and seeds the cache from the archive entity without a
        // request, so a cached policy can answer at once.
        if (this.lastBackupStale) {
            MobileArchiveEntity entity = this.entityOrNull;
            BackupEntity lastBackup = entity == null ? null : entity.getLastBackup();
            this.cachedBackup = lastBackup == null ? null : new BackupResource(lastBackup, this.getBackupsLink(), this.getCredentials(), this.backupApi, this.browsingApi, this.getPasswordResolver2());
            this.lastBackupStale = false;
        }

        // ONLY_CACHED_WITH_NULL never fetches and may return null; CACHED_REFRESH_IF_NULL fetches
        // only when the cache is empty; any other policy always fetches.
        if (refreshPolicy == RefreshPolicy.ONLY_CACHED_WITH_NULL) {
            return this.cachedBackup;
        } else if (refreshPolicy == RefreshPolicy.CACHED_REFRESH_IF_NULL && this.cachedBackup != null) {
            return this.cachedBackup;
        } else {
            BackupEntity backup = null;

            try {
                BrowsingService api = this.browsingApi;
                String link = this.getBackupsLink().toString();
                backup = WrmCallsKt.executeAndGetBody(api.getBackup(link));
            } catch (Exception e) {
                // A missing "id" means there is no backup yet
                if (!(e instanceof MissingEntityFieldException) || !"id".equals(((MissingEntityFieldException) e).getFieldName())) {
                    // sneakyThrow always throws, so the outer throw is never reached and only
                    // marks the branch as ending; any other failure, checked or not, propagates
                    // unchanged.
                    throw ArchiveItem.<RuntimeException>sneakyThrow(e);
                }
            }

            // When the response lacks an id, backup is still null here, so cachedBackup is cleared
            // and later cached calls also return null.
            this.cachedBackup = backup == null ? null : new BackupResource(backup, this.getBackupsLink(), this.getCredentials(), this.backupApi, this.browsingApi, this.getPasswordResolver2());
            return this.cachedBackup;
        }
    }

    public URI getSessionLink() {
        return this.getLink("session");
    }

    @Override
    public String getPath() {
        // Returns the device display name, which is empty when unknown, rather than a path built
        // from the entity.
        return this.deviceName;
    }

    @Override
    public Session openSession(Credentials id, final boolean refresh) {
        // Hands findResource the credentials, the BACKUP type and a supplier that lists this
        // archive's backups through getDevices, passing refresh on as forceReload.
        return EntityPathUtils.findResource(id, ItemType.BACKUP, refresh, Unit.INSTANCE, new Unit[0], new Function1<Unit, List<? extends BackupResource>>() {
            @Override
            public List<? extends BackupResource> invoke(Unit it) {
                return getDevices(refresh);
            }
        });
    }

    @Override
    public Long getSize() {
        return this.size;
    }

    @Override
    public String getId() {
        // Returns the commit time of the archive's last backup as given at construction, or null.
        return this.lastCommitTime;
    }

    @Override
    public Boolean getSelected() {
        // Returns the archive's encryption flag, or null when it is unknown.
        return this.encrypted;
    }

    /**
     * Returns this archive's backups newest first, taken from listCache unless forceReload is true
     * or nothing is cached; in that case every page is fetched and the cache entry is replaced.
     */
    @Override
    public synchronized List getDevices(boolean forceReload) {
        List<BackupResource> result = null;
        ResourceCache<Unit> cache = this.listCache;
        KClass key = Reflection.getOrCreateKotlinClass(BackupResource.class);
        Unit unitKey = Unit.INSTANCE;
        synchronized (cache) {
            Map byKey = (Map) ResourceCache.getCache(cache).get(key);
            List cached = byKey == null ? null : (List) byKey.get(unitKey);
            // Only a mutable list counts as a cache hit; anything else is treated as a miss and
            // fetched again.
            if (TypeIntrinsics.isMutableList(cached)) {
                result = cached;
            }
        }

        if (result == null || forceReload) {

            // Each page URI passed to the function is fetched with getBackups, and the entities
            // from the pages are gathered into allResp.
            Iterable<BackupEntity> allResp = WrmCallsKt.collectAllPages(getBackupsLink(), new Function1<URI, RemoteEntityPage<BackupEntity>>() {
                @Override
                public RemoteEntityPage<BackupEntity> invoke(URI it) {
                    BrowsingService api = getBrowsingApi(ArchiveItem.this);
                    String link = it.toString();
                    return WrmCallsKt.executeAndGetBody(api.getBackups(link));
                }
            });
            // collectionSizeOrDefault presizes the list to the real count when allResp is a
            // Collection, and to 10 otherwise.
            Collection<BackupResource> resources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allResp, 10));

            for (BackupEntity entity : allResp) {
                resources.add(new BackupResource(entity, getBackupsLink(), getCredentials(), backupApi, browsingApi, getPasswordResolver2()));
            }

            // Sorts newest first with ByDateDescComparator, which places backups without a date
            // last.
            result = CollectionsKt.sortedWith(resources, new ByDateDescComparator<>());
            // The fetch ran outside the cache lock; this block creates the per-class map on the
            // first store, so the first load leaves {BackupResource: {Unit: list}}.
            synchronized (cache) {
                Map cacheMap = ResourceCache.getCache(cache);
                Object byKey = cacheMap.get(key);
                if (byKey == null) {
                    byKey = new HashMap<>();
                    cacheMap.put(key, byKey);
                }
                ((Map) byKey).put(unitKey, result);
            }

        }
        return result;
    }

    private SafeRunner getPasswordResolver2() {
        return this.passwordResolver$delegate.getValue();
    }

    /**
     * Static accessors through which the anonymous classes above read these private fields.
     */
    public static final BrowsingService getBrowsingApi(ArchiveItem item) {
        return item.browsingApi;
    }

    public static final Destination getDestination(ArchiveItem item) {
        return item.destinationItem;
    }

    // Rethrows a possibly checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
