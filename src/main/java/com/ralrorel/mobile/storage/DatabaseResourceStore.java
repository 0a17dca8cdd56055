/*
 * Persists analysis and backup bookkeeping for each destination in the Database through its DAOs.
 * Analysis results enter via saveResources, which writes analyzed resources, their unstructured
 * items, a size statistic and the ids seen present; backup results enter via updateResourceLinks,
 * which replaces a destination's backed-up resource rows and backup version key. loadResourceMap,
 * getResourceIds, getItemId and hasAnalysis read these back. Multi-table writes run inside
 * database.runInTransaction, and deleteItem and saveAnalyzedTypes call removeResource and
 * clearDestination, which open their own transactions inside the outer one.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.analysis.TrackedResource;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.AnalyzedResource;
import com.ralrorel.mobile.storage.dao.AnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.BackedUpResourceDao;
import com.ralrorel.mobile.storage.dao.BackupVersionDao;
import com.ralrorel.mobile.storage.dao.ItemDao;
import com.ralrorel.mobile.storage.dao.PresentAnalyzedResourceDao;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceMapper;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesEntity;
import com.ralrorel.mobile.storage.entity.BackedUpResourceEntity;
import com.ralrorel.mobile.storage.entity.DestinationBackupKey;
import com.ralrorel.mobile.storage.entity.ResourceReferenceEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DatabaseResourceStore implements AnalysisRepository {
    private final Database database;

    public DatabaseResourceStore(Database database) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
    }

    /**
     * Turns a stored string id back into the id type a ResourceType declares: String passes
     * through, the Integer class goes through parseInt, the primitive long type through parseLong,
     * and any other class throws AssertionError. A non-numeric key for a numeric type throws
     * NumberFormatException; for example "42" with the primitive long type gives 42L.
     */
    private final Object convertKey(String key, kotlin.reflect.KClass<?> type) {
        boolean isString = kotlin.jvm.internal.Intrinsics.areEqual(type, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(String.class));
        if (isString) {
            return key;
        }
        if (kotlin.jvm.internal.Intrinsics.areEqual(type, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Integer.class))) {
            return Integer.parseInt(key);
        }
        if (kotlin.jvm.internal.Intrinsics.areEqual(type, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Long.TYPE))) {
            return Long.parseLong(key);
        }
        throw new AssertionError("Unsupported key type: " + type);
    }

    /**
     * Returns the backup id that updateResourceLinks stored for this destination, looked up by
     * destination id.
     */
    @Override
    public String getItemId(Destination destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        return database.backupVersionDao().getBackupId(destination.getId());
    }

    /**
     * Writes one analysis pass for a destination and resource type. The code before the
     * transaction only reads the input; the database is touched only inside runInTransaction,
     * where a missing destination record throws NoDestinationItemException before any write.
     */
    @Override
    public <T> void saveResources(final Destination destination, final ResourceType resourceType, final Collection<? extends AnalyzedResource<? extends T>> resources, final Set<? extends T> presentResourceIds, final boolean replace) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceType, "resourceType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resources, "resources");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(presentResourceIds, "presentResourceIds");
        // Only AddedResource entries add to the size total: resources of sizes 100 and 250 plus
        // one resource of another kind give 350.
        long dataSize = 0L;
        for (AddedResource addedResource : kotlin.collections.CollectionsKt.filterIsInstance(resources, AddedResource.class)) {
            dataSize += addedResource.getDataSize();
        }
        final long totalDataSize = dataSize;
        // Entities are built in the iteration order of resources; the zip below pairs that same
        // order with the returned row ids, so the collection must iterate the same way twice.
        final List entities = new ArrayList();
        final Iterator iterator = resources.iterator();
        while (iterator.hasNext()) {
            final AnalyzedResource resource = (AnalyzedResource) iterator.next();
            entities.add(AnalyzedResourceMapper.toResourceEntity(destination.getId(), resource));
        }
        this.database.runInTransaction(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (DatabaseResourceStore.this.database.recordDao().get(destination.getId()) == null) {
                        throw new NoDestinationItemException(destination.getId());
                    }
                    AnalyzedResourceDao resourceDao = DatabaseResourceStore.this.database.analyzedResourceDao();
                    // With replace, earlier analyzed rows of this type for the destination are
                    // dropped first; without it, the new rows are added next to them.
                    if (replace) {
                        resourceDao.deleteByDestinationAndType(destination.getId(), resourceType);
                    }
                    // Row ids are matched to resources by position; zip stops at the shorter list,
                    // so a resource without an id gets no items.
                    List<Long> resourceIds = resourceDao.insertResources(entities);
                    List pairs = kotlin.collections.CollectionsKt.zip(resources, resourceIds);
                    Collection items = new ArrayList();
                    final Iterator pairIterator = pairs.iterator();
                    while (pairIterator.hasNext()) {
                        final kotlin.Pair pair = (kotlin.Pair) pairIterator.next();
                        final AnalyzedResource resource = (AnalyzedResource) pair.component1();
                        final long resourceId = ((Number) pair.component2()).longValue();
                        kotlin.collections.CollectionsKt.addAll(items, AnalyzedResourceMapper.toItems(resource, resourceId));
                    }
                    // Items from every resource are collected first and inserted in a single call.
                    resourceDao.insertUnstructuredData((List) items);
                    ItemDao itemDao = DatabaseResourceStore.this.database.itemDao();
                    // The statistics row for this destination and type is replaced on every call,
                    // even when replace is false, with the size total and a zero second value.
                    itemDao.delete(destination.getId(), resourceType);
                    itemDao.insert(new AnalyzedResourceStatisticsEntity(destination.getId(), resourceType, totalDataSize, 0L));
                    PresentAnalyzedResourceDao presentDao = DatabaseResourceStore.this.database.presentAnalyzedResourceDao();
                    // Present references follow the same replace rule as the analyzed rows above.
                    if (replace) {
                        presentDao.deleteByDestinationIdAndType(destination.getId(), resourceType);
                    }
                    // Present ids of any type are stored as strings via String.valueOf;
                    // getResourceIds returns them in that string form.
                    Collection references = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(presentResourceIds, 10));
                    final Iterator idIterator = presentResourceIds.iterator();
                    while (idIterator.hasNext()) {
                        final Object id = idIterator.next();
                        references.add(new ResourceReferenceEntity(destination.getId(), resourceType, String.valueOf(id)));
                    }
                    presentDao.insertAll((List) references);
                } catch (Throwable throwable) {
                    // Rethrows the original throwable unchanged, so callers see
                    // NoDestinationItemException or a DAO error as is rather than wrapped.
                    throw sneakyThrow(throwable);
                }
            }

            // Rethrows a checked exception from run() without wrapping it
            @SuppressWarnings("unchecked")
            private <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
                throw (E) thrown;
            }
        });
    }

    /**
     * Maps typed id to TrackedResource from the backed-up rows of one destination and type,
     * keeping DAO order in a LinkedHashMap whose capacity is at least 16. If two rows convert to
     * the same key, the later row replaces the earlier; no rows give an empty map.
     */
    @Override
    public <T> Map<T, TrackedResource<T>> loadResourceMap(final Destination destination, final ResourceType resourceType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceType, "resourceType");
        BackedUpResourceEntity[] entities = this.database.backedUpResourceDao().getByDestinationItemIdAndType(destination.getId(), resourceType);
        Map resourceMap = new LinkedHashMap(kotlin.ranges.RangesKt.coerceAtLeast(kotlin.collections.MapsKt.mapCapacity(entities.length), 16));
        final int count = entities.length;
        for (int i = 0; i < count; ++i) {
            final BackedUpResourceEntity entity = entities[i];
            // Each stored id must parse for the type's id class, or the whole load throws.
            final Object resourceId = convertKey(entity.getId(), resourceType.getIdClass());
            kotlin.Pair pair = kotlin.TuplesKt.to(resourceId, new TrackedResource(resourceId, entity.getHash(), entity.getServerItemId()));
            resourceMap.put(pair.getFirst(), pair.getSecond());
        }
        return resourceMap;
    }

    /**
     * Removes both the backup links and the analysis data of a destination in one outer
     * transaction; the inner transactions of the two calls run inside it.
     */
    @Override
    public void deleteItem(final String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        this.database.runInTransaction(new Runnable() {
            @Override
            public final void run() {
                DatabaseResourceStore.this.removeResource(destinationId);
                DatabaseResourceStore.this.clearDestination(destinationId);
            }
        });
    }

    /**
     * Records which resource types were analyzed, from a mutable copy of the set, then drops the
     * destination's analyzed and present rows so its analysis data starts empty.
     */
    @Override
    public void saveAnalyzedTypes(final Destination destination, final Set<? extends ResourceType> resourceTypes) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceTypes, "resourceTypes");
        this.database.runInTransaction(new Runnable() {
            @Override
            public final void run() {
                DatabaseResourceStore.this.database.resourceTypesDao().insert(new AnalyzedResourcesEntity(destination.getId(), kotlin.collections.CollectionsKt.toMutableSet(resourceTypes)));
                DatabaseResourceStore.this.clearDestination(destination.getId());
            }
        });
    }

    /**
     * Replaces all backed-up rows of a destination, across every resource type, with the given map
     * flattened into one entity per TrackedResource, with each resource id stored via
     * String.valueOf. An empty map leaves the destination with no backed-up rows.
     */
    @Override
    public void updateResourceLinks(final String destinationId, final String backupId, Map<ResourceType, ? extends Collection<? extends TrackedResource<?>>> resources) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resources, "resources");
        final List entities = new LinkedList();
        Iterator iterator = resources.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            ResourceType resourceType = (ResourceType) entry.getKey();
            final Collection<TrackedResource<Object>> resourcesCollection = (Collection) entry.getValue();
            Iterator iterator2 = resourcesCollection.iterator();
            while (iterator2.hasNext()) {
                final TrackedResource trackedResource = (TrackedResource) iterator2.next();
                BackedUpResourceEntity backedUpResourceEntity = new BackedUpResourceEntity(destinationId, String.valueOf(trackedResource.getResource()), resourceType, trackedResource.getHashValue(), trackedResource.getServerItemId());
                entities.add(backedUpResourceEntity);
            }
        }
        timber.log.Timber.v("putBackedUpResources for:" + destinationId + " with " + entities.size() + " items");
        this.database.runInTransaction(new Runnable() {
            @Override
            public final void run() {
                BackedUpResourceDao backedUpDao = DatabaseResourceStore.this.database.backedUpResourceDao();
                // Deleting before inserting means rows absent from the new map are gone
                // afterwards, and hasAnalysis reflects the new row count.
                backedUpDao.deleteByDestinationItemId(destinationId);
                backedUpDao.insertAll(entities);
                BackupVersionDao version = DatabaseResourceStore.this.database.backupVersionDao();
                // A null backupId deletes the stored version key instead of keeping the old one,
                // leaving no key for getItemId to read.
                if (backupId != null) {
                    version.insert(new DestinationBackupKey(destinationId, backupId));
                }
                else {
                    version.deleteByDestinationItemId(destinationId);
                }
            }

        });
    }

    /**
     * Drops only the backup bookkeeping, backed-up rows and version key; analyzed and present rows
     * stay until clearDestination runs.
     */
    @Override
    public void removeResource(final String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        timber.log.Timber.v("deleteHashes for: " + destinationId);
        this.database.runInTransaction(new Runnable() {
            @Override
            public final void run() {
                DatabaseResourceStore.this.database.backedUpResourceDao().deleteByDestinationItemId(destinationId);
                DatabaseResourceStore.this.database.backupVersionDao().deleteByDestinationItemId(destinationId);
            }

        });
    }

    /**
     * Reads the present ids that saveResources stored as strings; toSet removes duplicates.
     */
    @Override
    public Set<String> getResourceIds(Destination destination, ResourceType resourceType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceType, "resourceType");
        return kotlin.collections.CollectionsKt.toSet(this.database.presentAnalyzedResourceDao().getIdsByDestinationIdAndType(destination.getId(), resourceType));
    }

    /**
     * True when at least one backed-up row exists for the destination; it counts rows written by
     * updateResourceLinks, not those from saveResources.
     */
    @Override
    public boolean hasAnalysis(Destination destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        long count = this.database.backedUpResourceDao().countByDestinationItemId(destination.getId());
        return (count > 0L);
    }

    /**
     * Deletes the destination's analyzed resources and present references; the statistics row in
     * itemDao and the saved type set are left in place.
     */
    public void clearDestination(final String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        this.database.runInTransaction(new Runnable() {
            @Override
            public final void run() {
                DatabaseResourceStore.this.database.analyzedResourceDao().deleteByDestination(destinationId);
                DatabaseResourceStore.this.database.presentAnalyzedResourceDao().deleteByDestinationId(destinationId);
            }
        });
    }
}
