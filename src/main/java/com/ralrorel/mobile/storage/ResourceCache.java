/*
 * Serves web-restore data (machines, archives, backups and files) from a remote desktop API and
 * keeps in memory what it has fetched, so later lookups can skip the network. The API client is
 * built lazily from the backup URL the resolver supplies. Resources then pass through two cache
 * layers: ItemCache holds single items by id, and PagedSequenceCache holds the pages of a listing
 * and pushes each item it reads into the matching ItemCache. A RefreshPolicy passed down each call
 * decides whether only cached data may be used, whether cached data is used when present, or
 * whether data is refetched. Single backups and files are found by listing their parent collection
 * and searching it, so the pages read during that search also fill the cache for sibling items.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.api.interceptor.InterceptorProvider;
import com.ralrorel.mobile.api.interceptor.MaskingInterceptor;
import com.ralrorel.mobile.api.interceptor.RequestMatcher;
import com.ralrorel.mobile.ams.AmsResolver;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.archive2.WrmArchiveRetrier;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.auth.PasswordAuthorization;
import com.ralrorel.mobile.cloudinfrastructure.api.AmsResource;
import com.ralrorel.mobile.desktopapi.DesktopCallsKt;
import com.ralrorel.mobile.desktopapi.PagedDesktopList;
import com.ralrorel.mobile.desktop.api.DesktopApi;
import com.ralrorel.mobile.desktop.entity.DesktopArchiveEntity;
import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.entity.Location;
import com.ralrorel.mobile.desktop.model.ArchiveId;
import com.ralrorel.mobile.desktop.model.ArchiveItem;
import com.ralrorel.mobile.desktop.model.BackupId;
import com.ralrorel.mobile.desktop.model.BackupItem;
import com.ralrorel.mobile.desktop.model.FileItem;
import com.ralrorel.mobile.desktop.model.FileTypeMapper;
import com.ralrorel.mobile.desktop.model.FolderItem;
import com.ralrorel.mobile.desktop.model.MachineId;
import com.ralrorel.mobile.desktop.model.MachineItem;
import com.ralrorel.mobile.desktop.model.ObjectId;
import com.ralrorel.mobile.desktop.model.DesktopResourceId;
import com.ralrorel.mobile.desktop.model.WebRestoreFile;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.EncryptionReq;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.exception.NotFoundException;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.BackupTaskProvider;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.FileEntry.FileEntryType;
import com.ralrorel.mobile.desktop.Platform;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Lookups that need the API return an empty sequence or null when the resolver has no backup URL,
 * while unlockArchive throws NotFoundException in that case.
 */
public final class ResourceCache implements DesktopWebRestoreRepository {

    /**
     * Client for the mobile/v3 endpoints, built on first use by createWebApi and reused
     * afterwards; it is read and written only inside synchronized code on this object.
     */
    private DesktopApi webApi;
    private final AmsResolver serviceResolver;
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;
    /**
     * Resolved through Dagger's Lazy only when an archive listing or a decrypting call needs it.
     */
    private final dagger.Lazy<DestinationItem> destinationSource;

    /**
     * Single archives by id; on a miss the retriever asks the API for that one archive and wraps
     * the body, yielding null, and caching nothing, when no client exists or the call gives no
     * body.
     */
    private final ItemCache<ArchiveId, ArchiveItem> archiveCache = new ItemCache(new Function2<ArchiveId, RefreshPolicy, ArchiveItem>() {
        @Override
        public final ArchiveItem invoke(ArchiveId archiveId, RefreshPolicy strategy) {
            String id = archiveId.getArchiveId();
            DesktopApi api = ResourceCache.webApiOf(ResourceCache.this);
            if (api != null) {
                Call<DesktopArchiveEntity> call = api.getArchive(id);
                if (call != null) {
                    DesktopArchiveEntity it = DesktopCallsKt.executeAsDesktopCheckAndGetBody(call);
                    if (it != null) {
                        return new ArchiveItem(it, ResourceCache.this);
                    }
                }
            }
            return null;
        }
    }, ArchiveIdSelector.INSTANCE);

    /**
     * Built once by archiveSequence and then reused; stays null until a client could be created.
     */
    private PagedSequenceCache<ArchiveId, Location, ArchiveItem> archivePages;
    /**
     * Machines keyed by host id, replaced as a whole by every loadArchives call that reloads; null
     * until the first load.
     */
    private Map<String, MachineItem> archiveResourcesCache;
    /**
     * One paged backup listing per archive id, created on first request and kept for the life of
     * this object.
     */
    private final Map<String, PagedSequenceCache<BackupId, DesktopBackupEntity, BackupItem>> backupsByArchive = new HashMap<>();

    /**
     * On a miss the retriever lists the archive's backups with the same policy and scans them in
     * order for an item whose credentials equal the requested id, returning null when the listing
     * ends without a match; pages read during the scan are also stored in this cache by the paged
     * cache.
     */
    private final ItemCache<BackupId, BackupItem> backupCache = new ItemCache(new Function2<BackupId, RefreshPolicy, BackupItem>() {
        @Override
        public final BackupItem invoke(BackupId repositoryId, RefreshPolicy retrievalStrategy) {
            Sequence backupIterator = listBackupsWithDefaults(ResourceCache.this, repositoryId.getArchiveId(), null, retrievalStrategy, 2, null);
            Sequence backups = SequencesKt.flatMap(backupIterator, BackupListToSequence.INSTANCE);
            Iterator iterator = backups.iterator();

            Object found;
            while(true) {
                if (iterator.hasNext()) {
                    Object element = iterator.next();
                    BackupItem it = (BackupItem)element;
                    if (!Intrinsics.areEqual(it.getCredentials(), repositoryId)) {
                        continue;
                    }

                    found = element;
                    break;
                }

                found = null;
                break;
            }

            return (BackupItem)found;
        }
    }, BackupIdSelector.INSTANCE);

    /**
     * Paged file listings keyed by the pair of backup id and parent folder id.
     */
    private final Map<Pair<String, String>, PagedSequenceCache<ObjectId, DesktopFileEntity, FileItem>> filesByKey = new HashMap<>();

    /**
     * On a miss the retriever lists the folder named by the id's parent and scans it for an equal
     * id, so looking up one file loads and caches that folder's pages up to the match.
     */
    private final ItemCache<ObjectId, FileItem> fileCache = new ItemCache(new Function2<ObjectId, RefreshPolicy, FileItem>() {
        @Override
        public final FileItem invoke(ObjectId repositoryId, RefreshPolicy retrievalStrategy) {
            Sequence fileIterator = ResourceCache.this.listFiles(repositoryId.getArchiveId(), repositoryId.getBackupId(), repositoryId.getParentId(), retrievalStrategy);
            Sequence files = SequencesKt.flatMap(fileIterator, ObjectListToSequence.INSTANCE);
            Iterator iterator = files.iterator();

            Object found;
            while(true) {
                if (iterator.hasNext()) {
                    Object element = iterator.next();
                    FileItem it = (FileItem)element;
                    if (!Intrinsics.areEqual(it.getCredentials(), repositoryId)) {
                        continue;
                    }

                    found = element;
                    break;
                }

                found = null;
                break;
            }

            return (FileItem)found;
        }
    }, ObjectIdSelector.INSTANCE);

    /**
     * Only stores dependencies; no network work happens until the first lookup.
     */
    public ResourceCache(AmsResolver serviceResolver, OkHttpClient okHttpClient, Retrofit retrofit, dagger.Lazy<DestinationItem> destinationItem) {
        this.serviceResolver = serviceResolver;
        this.okHttpClient = okHttpClient;
        this.retrofit = retrofit;
        this.destinationSource = destinationItem;
    }

    /**
     * Returns the cached client or builds one; when the resolver has no backup URL it returns null
     * and stores nothing, so the next call tries again.
     */
    private final synchronized DesktopApi createWebApi() {
        DesktopApi cachedApi = webApi;
        if (cachedApi != null) {
            return cachedApi;
        } else {
            URI backupUrl = serviceResolver.getBackupUrl();
            if (backupUrl == null) {
                return null;
            } else {
                // Resolved relative to the backup URL, so its trailing slash matters: a path of
                // /base/ gives /base/mobile/v3/, while /base gives /mobile/v3/. The trailing slash
                // on mobile/v3/ keeps the Retrofit base URL valid.
                URI backendUrl = backupUrl.resolve("mobile/v3/");
                OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();
                // The locale header interceptor goes on a copy built from the injected client,
                // which itself is not modified.
                clientBuilder.addInterceptor(LocaleHeaderInterceptor.INSTANCE);
                OkHttpClient okHttpClientWithLanguage = clientBuilder.build();
                Retrofit.Builder retrofitBuilder = retrofit.newBuilder();
                retrofitBuilder.baseUrl(backendUrl.toString());
                retrofitBuilder.client(okHttpClientWithLanguage);
                // Assigned before the masking rules below are added; because readers of this field
                // also hold this object's lock, none of them sees the client before the method
                // returns.
                webApi = retrofitBuilder.build().create(DesktopApi.class);
                Iterable interceptors = okHttpClientWithLanguage.networkInterceptors();
                Collection providers = new ArrayList();
                Iterator interceptorIterator = interceptors.iterator();

                while(interceptorIterator.hasNext()) {
                    Object interceptor = interceptorIterator.next();
                    if (interceptor instanceof InterceptorProvider) {
                        providers.add(interceptor);
                    }
                }

                Iterator providerIterator = providers.iterator();

                // Keep the bodies of password requests out of the network logs
                while(providerIterator.hasNext()) {
                    Object provider = providerIterator.next();
                    MaskingInterceptor maskingInterceptor = ((InterceptorProvider)provider).getMaskingInterceptor();
                    if (maskingInterceptor != null) {
                        maskingInterceptor.addRequestBodyRule(new RequestMatcher("/password", "POST"), PathEncoder.getPasswordPolicy());
                    }
                }

                return webApi;
            }
        }
    }

    /**
     * Returns the archive listing cache, building it on the first call that gets a client; returns
     * null when no client can be created.
     */
    private final synchronized PagedSequenceCache<ArchiveId, Location, ArchiveItem> archiveSequence() throws MissingPlatformUrlException {
        PagedSequenceCache<ArchiveId, Location, ArchiveItem> cachedPages = archivePages;
        if (cachedPages != null) {
            return cachedPages;
        } else {
            // Read before the first attempt so that the retry below can reuse stored password
            // credentials.
            Authorization localSettings = this.destinationSource.get().getLocalSettings();
            DesktopApi createdApi;
            try {
                createdApi = createWebApi();
            } catch (Exception exception) {
                // getBackupUrl() may throw MissingPlatformUrlException without declaring it
                if (!(exception instanceof MissingPlatformUrlException)) {
                    throw exception;
                }

                // Only a password authorization that still holds credentials gets a retry; any
                // other case rethrows the original exception.
                if (!(localSettings instanceof PasswordAuthorization)) {
                    throw exception;
                }

                Pair credentials = ((PasswordAuthorization)localSettings).getCredentials();
                if (credentials == null) {
                    throw exception;
                }

                // Re-apply the stored credentials and try once more
                String login = (String)credentials.getFirst();
                char[] password = (char[])credentials.getSecond();
                ((PasswordAuthorization)localSettings).updateCredentials(login, password);
                ((PasswordAuthorization)localSettings).clearCredentials();
                // Second and last attempt; an exception thrown here is not caught and reaches the
                // caller.
                createdApi = createWebApi();
            }

            if (createdApi == null) {
                return null;
            } else {
                // Each Location element of a page becomes the list of ArchiveItems it carries, and
                // each archive read is also put into archiveCache, so fetchArchive can later
                // answer from memory.
                archivePages = new PagedSequenceCache(new ArchiveCollectionLoader(createdApi), new Function1<Location, List<ArchiveItem>>() {
                    @Override
                    public final List<ArchiveItem> invoke(Location location) {
                        Iterable<DesktopArchiveEntity> data = location.getArchives().getData();
                        List<ArchiveItem> archives;
                        if (data != null) {
                            archives = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));

                            for(DesktopArchiveEntity it : data) {
                                archives.add(new ArchiveItem(it, ResourceCache.this));
                            }
                        } else {
                            // A location without archive data contributes an empty page instead of
                            // failing the listing.
                            archives = CollectionsKt.emptyList();
                        }

                        return archives;
                    }
                }, this.archiveCache);
                return archivePages;
            }
        }
    }

    /**
     * Unselected archives run the block directly; for a selected archive the block runs through a
     * WrmArchiveRetrier built from the destination, the archive and its id, with false passed to
     * executeWithLock. Either way the block's result is returned.
     */
    private final <R> R applyDecryption(ArchiveItem archive, Function0<? extends R> block) {
        Object result;
        if (archive.getSelected()) {
            Destination destination = (Destination)this.destinationSource.get();
            ArchiveId archiveId = archive.getCredentials();
            result = (new WrmArchiveRetrier(destination, archive, archiveId)).executeWithLock(false, block);
        } else {
            result = block.invoke();
        }

        return (R)result;
    }

    private final BackupItem fetchBackup(String archiveId, String backupId, RefreshPolicy strategy) {
        return backupCache.fetchItem(new BackupId(archiveId, backupId), strategy);
    }

    private final ArchiveItem fetchArchive(String archiveId, RefreshPolicy strategy) {
        return archiveCache.fetchItem(new ArchiveId(archiveId), strategy);
    }

    /**
     * Returns backup pages lazily. The result is an empty sequence when no client exists, the
     * archive cannot be fetched, or the policy allows only cached data and the listing is missing
     * or incomplete.
     */
    public final Sequence<List<BackupItem>> listBackups(String archiveId, String parentId, RefreshPolicy retrievalStrategy) {
        DesktopApi api = createWebApi();
        if (api == null) {
            return SequencesKt.emptySequence();
        } else {
            // Fetching the archive first with the same policy confirms that it exists and gives
            // the loader the ArchiveItem it needs.
            ArchiveItem archive = this.fetchArchive(archiveId, retrievalStrategy);
            if (archive == null) {
                return SequencesKt.emptySequence();
            } else {
                PagedSequenceCache<BackupId, DesktopBackupEntity, BackupItem> sequenceCache;
                // The per-archive cache is created under this object's lock so two threads cannot
                // both create one. The loader is built once, so the parentId and client from the
                // first call for an archive are the ones it keeps.
                synchronized(this) {
                    Map<String, PagedSequenceCache<BackupId, DesktopBackupEntity, BackupItem>> caches = backupsByArchive;
                    PagedSequenceCache<BackupId, DesktopBackupEntity, BackupItem> cache = caches.get(archiveId);
                    if (cache == null) {
                        BackupEntityLoader loader = new BackupEntityLoader(this, archiveId, archive, api, parentId);
                        Function1<DesktopBackupEntity, List<BackupItem>> mapper = new Function1<DesktopBackupEntity, List<BackupItem>>() {
                            @Override
                            public final List<BackupItem> invoke(DesktopBackupEntity it) {
                                return CollectionsKt.listOf(new BackupItem(it, archiveId, ResourceCache.this));
                            }
                        };
                        cache = new PagedSequenceCache(loader, mapper, this.backupCache);
                        caches.put(archiveId, cache);
                    }

                    sequenceCache = cache;
                }

                // Called outside this object's lock; the paged cache synchronizes on itself.
                Sequence<List<BackupItem>> backups = sequenceCache.getItems(retrievalStrategy);
                return backups != null ? backups : SequencesKt.emptySequence();
            }
        }
    }

    /**
     * Applies defaults before delegating. When bit 2 of mask is set, parentId is replaced by null,
     * so mask 2 drops the given parentId while mask 0 passes it through.
     */
    public static Sequence listBackupsWithDefaults(ResourceCache cache, String archiveId, String parentId, RefreshPolicy retrievalStrategy, int mask, Object marker) {
        if ((mask & 2) != 0) {
            parentId = null;
        }

        return cache.listBackups(archiveId, parentId, retrievalStrategy);
    }

    /**
     * Looks a machine up by host id in the map from loadArchives. Returns null when no machine has
     * that id, or when the policy is ONLY_CACHED_WITH_NULL and nothing was loaded yet.
     */
    public Platform findArchive(String id, RefreshPolicy retrievalStrategy) {
        return this.loadArchives(retrievalStrategy).get(id);
    }

    /**
     * Archive pages as the listing cache yields them; empty when no client can be built or the
     * policy allows only cached data that is missing or incomplete. A MissingPlatformUrlException
     * from archiveSequence reaches the caller.
     */
    @Override
    public Sequence<List<BackupTask>> getBackupTasks(RefreshPolicy retrievalStrategy) throws MissingPlatformUrlException {
        PagedSequenceCache pagesCache = archiveSequence();
        Sequence tasks;
        if (pagesCache != null) {
            tasks = pagesCache.getItems(retrievalStrategy);
            if (tasks != null) {
                return tasks;
            }
        }

        tasks = SequencesKt.emptySequence();
        return tasks;
    }

    /**
     * ONLY_CACHED_WITH_NULL never reaches the network and yields an empty map when nothing is
     * loaded. CACHED_REFRESH_IF_NULL reuses a loaded map, and every other policy reloads the
     * device list from the resolver.
     */
    private final synchronized Map<String, MachineItem> loadArchives(RefreshPolicy retrievalStrategy) {
        switch (retrievalStrategy) {
            case ONLY_CACHED_WITH_NULL: {
                Map<String, MachineItem> cached = archiveResourcesCache;
                return cached != null ? cached : MapsKt.<String, MachineItem>emptyMap();
            }
            case CACHED_REFRESH_IF_NULL: {
                Map<String, MachineItem> cached = archiveResourcesCache;
                if (cached != null) {
                    return cached;
                }
                break;
            }
            default:
                break;
        }

        Iterable<AmsResource> resources = this.serviceResolver.getMobileDevices();
        List<MachineItem> machines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resources, 10));

        for(AmsResource it : resources) {
            machines.add(new MachineItem(it, this));
        }

        // LinkedHashMap keeps the resolver's order. If two devices share a host id, the later one
        // replaces the earlier value but keeps the first one's position.
        Map<String, MachineItem> machinesByHost = new LinkedHashMap<>();

        for(MachineItem it : machines) {
            machinesByHost.put(it.getHostId(), it);
        }

        // Replaces the cache even when the new map is empty.
        this.archiveResourcesCache = machinesByHost;
        return machinesByHost;
    }

    /**
     * Static bridge that lets the anonymous retrievers and the download block reach the private
     * createWebApi; calling it may build the client as a side effect.
     */
    public static final DesktopApi webApiOf(ResourceCache cache) {
        return cache.createWebApi();
    }

    /**
     * forceRefresh selects REFRESH; otherwise cached data is used and fetched only when absent.
     * Ids that are not a DesktopResourceId give null, and a DesktopResourceId subtype not handled
     * below throws NoWhenBranchMatchedException.
     */
    @Override
    public final Session openSession(Credentials id, boolean forceRefresh) {
        if (!(id instanceof DesktopResourceId)) {
            return null;
        } else {
            RefreshPolicy strategy = forceRefresh ? RefreshPolicy.REFRESH : RefreshPolicy.CACHED_REFRESH_IF_NULL;
            if (id instanceof MachineId) {
                // Machines are resolved through the host-id map rather than through the item
                // caches.
                return this.findArchive(((MachineId)id).getMachineId(), strategy);
            } else if (id instanceof ArchiveId) {
                return this.fetchArchive(((ArchiveId)id).getArchiveIdValue(), strategy);
            } else if (id instanceof BackupId) {
                BackupId backupId = (BackupId)id;
                return this.fetchBackup(backupId.getArchiveId(), backupId.getBackupId(), strategy);
            } else if (id instanceof ObjectId) {
                ObjectId objectId = (ObjectId)id;
                return this.fetchFile(objectId.getArchiveId(), objectId.getBackupId(), objectId.getParentId(), objectId.getObjectId(), strategy);
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Public static entry point to the private applyDecryption.
     */
    public static final Object applyDecryptionFor(ResourceCache cache, ArchiveItem archive, Function0 block) {
        return cache.applyDecryption(archive, block);
    }

    private final FileItem fetchFile(String archiveId, String backupId, String parentId, String objectId, RefreshPolicy strategy) {
        return this.fileCache.fetchItem(new ObjectId(archiveId, backupId, parentId, objectId), strategy);
    }

    /**
     * Lists one folder of one backup as lazy pages; every call with the same backup id and parent
     * id shares one paged cache.
     */
    public final Sequence<List<FileItem>> listFiles(String archiveId, String backupId, String parentId, RefreshPolicy retrievalStrategy) {
        Pair<String, String> key = new Pair<>(backupId, parentId);
        DesktopApi api = createWebApi();
        if (api == null) {
            return SequencesKt.emptySequence();
        } else {
            ArchiveItem archive = this.fetchArchive(archiveId, retrievalStrategy);
            if (archive == null) {
                return SequencesKt.emptySequence();
            } else {
                PagedSequenceCache<ObjectId, DesktopFileEntity, FileItem> sequenceCache;
                synchronized(this) {
                    Map<Pair<String, String>, PagedSequenceCache<ObjectId, DesktopFileEntity, FileItem>> caches = filesByKey;
                    PagedSequenceCache<ObjectId, DesktopFileEntity, FileItem> cache = caches.get(key);
                    if (cache == null) {
                        FileEntityLoader loader = new FileEntityLoader(this, key, archive, api, backupId, parentId, archiveId);
                        Function1<DesktopFileEntity, List<FileItem>> mapper = new Function1<DesktopFileEntity, List<FileItem>>() {
                            @Override
                            public final List<FileItem> invoke(DesktopFileEntity it) {
                                // The mapped type decides the item class: directories, drives,
                                // versions and mount points become FolderItem, regular files
                                // become WebRestoreFile, and any other type stays a plain FileItem
                                // built without a reference to this cache.
                                FileEntryType type = FileTypeMapper.mapType(it);
                                FileItem item;
                                if (SetsKt.setOf(new FileEntryType[]{FileEntryType.DIRECTORY, FileEntryType.DRIVE, FileEntryType.VERSION, FileEntryType.MOUNT_POINT}).contains(type)) {
                                    item = new FolderItem(it, archiveId, backupId, parentId, ResourceCache.this);
                                } else if (type == FileEntryType.REGULAR) {
                                    item = new WebRestoreFile(it, archiveId, backupId, parentId, ResourceCache.this);
                                } else {
                                    item = new FileItem(it, archiveId, backupId, parentId);
                                }

                                return CollectionsKt.listOf(item);
                            }
                        };
                        cache = new PagedSequenceCache(loader, mapper, this.fileCache);
                        caches.put(key, cache);
                    }

                    sequenceCache = cache;
                }

                Sequence<List<FileItem>> files = sequenceCache.getItems(retrievalStrategy);
                return files != null ? files : SequencesKt.emptySequence();
            }
        }
    }

    /**
     * Returns a stream over the file's content. The result is null when the archive cannot be
     * fetched, no client exists or the download has no body. The caller owns the stream and should
     * close it to release the response.
     */
    public final InputStream openFile(String archiveId, String backupId, String objectId) {
        ArchiveItem archive = this.fetchArchive(archiveId, RefreshPolicy.CACHED_REFRESH_IF_NULL);
        Function0<InputStream> download = new Function0<InputStream>() {
            @Override
            public final InputStream invoke() {
                DesktopApi api = ResourceCache.webApiOf(ResourceCache.this);
                if (api != null) {
                    // The object id goes through PathEncoder.encodePath before it becomes part of
                    // the request.
                    Call<ResponseBody> call = api.downloadFileContent(backupId, PathEncoder.encodePath(objectId));
                    if (call != null) {
                        ResponseBody it = DesktopCallsKt.executeAsDesktopCheckAndGetBody(call);
                        if (it != null) {
                            return it.byteStream();
                        }
                    }
                }

                return null;
            }
        };
        // The download runs inside applyDecryption, so for a selected archive it happens within
        // the retrier's executeWithLock.
        return archive != null ? this.applyDecryption(archive, download) : null;
    }

    /**
     * Sends the password for the archive's host name, wrapped in an EncryptionReq.Password; throws
     * NotFoundException when no client can be built.
     */
    public final void unlockArchive(BackupTask archive, String password) throws NotFoundException {
        DesktopApi api;
        if ((api = createWebApi()) == null) {
            throw new NotFoundException("Couldn't access web restore");
        } else {
            DesktopCallsKt.executeAsDesktopAndCheck(api.setArchivePassword(archive.getHostname(), new EncryptionReq.Password(password)));
        }
    }

    // Keeps single items by id and fetches missing ones according to the refresh policy
    private static final class ItemCache<K extends DesktopResourceId, V> {
        /**
         * Holds only non-null values, because a null fetch result is never stored.
         */
        private final Map<K, V> itemsById = new HashMap<>();
        private final Function2<K, RefreshPolicy, V> itemRetriever;
        private final Function1<V, K> idSelector;

        public ItemCache(Function2<? super K, ? super RefreshPolicy, ? extends V> itemRetriever, Function1<? super V, ? extends K> idSelector) {
            this.itemRetriever = (Function2)itemRetriever;
            this.idSelector = (Function1)idSelector;
        }

        /**
         * Under ONLY_CACHED_WITH_NULL only the map is read, CACHED_REFRESH_IF_NULL fetches on a
         * miss, and any other policy fetches each time. A null fetch result is returned but not
         * stored, so under REFRESH a stale entry survives: if the map holds item A and the
         * retriever returns null, the caller gets null and the map still holds A.
         */
        public final synchronized V fetchItem(K id, RefreshPolicy retrievalStrategy) {
            switch (retrievalStrategy) {
                case ONLY_CACHED_WITH_NULL:
                    return itemsById.get(id);
                case CACHED_REFRESH_IF_NULL: {
                    V cached = itemsById.get(id);
                    if (cached != null) {
                        return cached;
                    }
                    break;
                }
                default:
                    break;
            }

            // The retriever runs while this cache's lock is held. Java monitors are reentrant, so
            // the retriever can call cacheItem on this same cache from the same thread, as the
            // backup and file retrievers do through their paged caches.
            V item = this.itemRetriever.invoke(id, retrievalStrategy);
            if (item != null) {
                itemsById.put(id, item);
                return item;
            }

            return null;
        }

        /**
         * Stores the item under the id the selector derives from it, replacing any entry for that
         * id.
         */
        public final synchronized void cacheItem(V item) {
            itemsById.put(idSelector.invoke(item), item);
        }
    }

    // Loads a paged collection lazily and remembers the pages already read
    static final class PagedSequenceCache<K extends DesktopResourceId, E, T> {
        /**
         * Page fetcher handed to desktopPagedList, which calls it with two integers.
         */
        private final Function2<Integer, Integer, DesktopResourceCollection<E>> collectionRetriever;
        /**
         * Turns one entity into a list of items; the lists from one page are flattened into a
         * single page of items.
         */
        private final Function1<E, List<T>> sequenceTransformer;
        private final ItemCache<K, T> individualItemCache;
        /**
         * Pages of items read so far, in order; null until the first load and after clearPages.
         */
        private List<List<T>> pages;
        /**
         * Total reported by the latest full load. It is null until then, which makes
         * needsMorePages false.
         */
        private Integer totalCount;

        public PagedSequenceCache(Function2<? super Integer, ? super Integer, ? extends DesktopResourceCollection<? extends E>> collectionRetriever,
                Function1<? super E, ? extends List<? extends T>> sequenceTransformer, ItemCache<K, T> individualItemCache) {
            this.collectionRetriever = (Function2)collectionRetriever;
            this.sequenceTransformer = (Function1)sequenceTransformer;
            this.individualItemCache = individualItemCache;
        }

        private final synchronized void clearPages() {
            this.pages = null;
            this.totalCount = null;
        }

        /**
         * Starts a paged listing at startIndex. The returned object both iterates pages and
         * reports the server's total.
         */
        private final PagedDesktopList<E> fetchPage(int startIndex) {
            return DesktopCallsKt.desktopPagedList(null, startIndex, this.collectionRetriever);
        }

        /**
         * Sums item counts over the loaded pages, so pages of 2 and 1 items give 3, and nothing
         * loaded gives 0; it is reached only from the synchronized getItems.
         */
        private final int loadedCount() {
            List<List<T>> loadedPages = this.pages;
            int count = 0;
            if (loadedPages != null) {
                for(List<T> page : loadedPages) {
                    count += page.size();
                }
            }

            return count;
        }

        /**
         * True only when a total is known and fewer items are loaded, for example a total of 5
         * with 3 loaded; a consumer that stopped reading early leaves this true.
         */
        private final boolean needsMorePages() {
            return this.totalCount != null && this.loadedCount() < this.totalCount;
        }

        /**
         * Copies the page list, so pages appended later do not change the returned sequence;
         * returns null when nothing was loaded.
         */
        private final synchronized Sequence<List<T>> cachedSequence() {
            List<List<T>> loadedPages = this.pages;
            return loadedPages != null ? CollectionsKt.asSequence(CollectionsKt.toList(loadedPages)) : null;
        }

        /**
         * The returned sequence is lazy. A page is mapped, recorded and cached only when the
         * consumer reaches it, so pages the consumer never reaches stay unloaded for a later
         * CACHED_REFRESH_IF_NULL call to resume.
         */
        private final Sequence<List<T>> pageSequence(Iterator<? extends List<? extends E>> pages) {
            List<List<T>> loadedPages;
            synchronized(this) {
                loadedPages = this.pages;
                if (loadedPages == null) {
                    loadedPages = new ArrayList<>();
                    this.pages = loadedPages;
                }
            }

            // The list is captured here. After clearPages, a sequence handed out earlier keeps
            // appending to the old, dropped list rather than to the new one.
            List<List<T>> pageList = loadedPages;
            Function1<List<? extends E>, List<T>> mapper = new Function1<List<? extends E>, List<T>>() {
                @Override
                public final List<T> invoke(List<? extends E> page) {
                    Function1<E, List<T>> transformer = sequenceTransformer;
                    Collection<List<T>> transformed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(page, 10));
                    Iterator<? extends E> pageIterator = page.iterator();

                    while(pageIterator.hasNext()) {
                        transformed.add(transformer.invoke(pageIterator.next()));
                    }

                    List<T> items = CollectionsKt.flatten(transformed);
                    // Appending under the cache's lock keeps the list consistent with getItems,
                    // which reads it under the same lock.
                    synchronized(PagedSequenceCache.this) {
                        pageList.add(items);
                    }
                    Iterator<T> itemIterator = items.iterator();

                    while(itemIterator.hasNext()) {
                        // Each item also goes into the single-item cache so that fetchItem can
                        // later answer from memory.
                        individualItemCache.cacheItem(itemIterator.next());
                    }

                    return items;
                }
            };
            return SequencesKt.map(SequencesKt.asSequence(pages), mapper);
        }

        /**
         * Picks cached pages or the network by policy. The choice is made under this cache's lock,
         * but the returned sequences load their pages lazily after the lock is released.
         */
        public final synchronized Sequence<List<T>> getItems(RefreshPolicy retrievalStrategy) {
            switch (retrievalStrategy) {
                case ONLY_CACHED_WITH_NULL:
                    // Returns null rather than a partial listing when pages are missing; also
                    // returns null when nothing was ever loaded.
                    return this.needsMorePages() ? null : this.cachedSequence();
                case CACHED_REFRESH_IF_NULL: {
                    Sequence<List<T>> cached = this.cachedSequence();
                    if (cached != null) {
                        if (this.needsMorePages()) {
                            // Resumes at the first unread item; if the server's total still
                            // matches, the cached pages are followed by the rest. Example: with 20
                            // of 50 loaded and the server still reporting 50, the 20 cached items
                            // are followed by the remaining pages, while a reported total of 52
                            // falls through to a full reload.
                            PagedDesktopList<E> nextPage = this.fetchPage(this.loadedCount());
                            int total = nextPage.getTotal();
                            Integer knownTotal = this.totalCount;
                            if (knownTotal != null && total == knownTotal) {
                                return SequencesKt.plus(cached, this.pageSequence(nextPage));
                            }
                            break;
                        }

                        return cached;
                    }
                    break;
                }
                default:
                    break;
            }

            // Full reload, used for REFRESH, for any other unlisted policy, for an empty cache
            // under CACHED_REFRESH_IF_NULL and for a changed total; the old pages are dropped and
            // listing restarts at index 0.
            this.clearPages();
            PagedDesktopList<E> firstPage = this.fetchPage(0);
            // The total from this first request is the one that later resumes compare against.
            this.totalCount = firstPage.getTotal();
            return this.pageSequence(firstPage);
        }
    }

}
