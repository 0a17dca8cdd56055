/*
 * Gives the sync layer, as a SyncClient, its view of one destination's analyzed resources, with
 * every query bound to the single destinationId passed in. It lists added or changed and deleted
 * resources, counts pending changes, and derives the bytes still to upload from the stored
 * statistics. Once a backup is done it turns completed resources into backed-up rows and clears
 * the analysis tables. Most reads and writes are grouped in Room transactions and run through
 * ThreadUtils.runInterruptibly. Saving sync state is handed off to StatisticsUpdateAction.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.exception.AnalyzeException;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;
import com.ralrorel.mobile.storage.dao.AnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.BackedUpResourceDao;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;
import com.ralrorel.mobile.storage.entity.BackedUpResourceEntity;
import com.ralrorel.mobile.storage.entity.BackedUpResourceMapper;
import com.ralrorel.mobile.storage.entity.DestinationBackupKey;
import com.ralrorel.mobile.storage.entity.ResourceChangeEntity;
import com.ralrorel.mobile.storage.entity.UnstructuredData;
import com.ralrorel.mobile.sync.ChangeType;
import com.ralrorel.mobile.sync.ResourceChange;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.KClass;

public final class DestinationStatistics implements SyncClient {
    private final String destinationId;
    private final Database database;

    public DestinationStatistics(String destinationId, Database database) {
        this.destinationId = destinationId;
        this.database = database;
    }

    Database getDatabase() {
        return database;
    }

    String getDestinationId() {
        return destinationId;
    }

    /**
     * Returns true when the row exists. Otherwise it logs the missing destination and type, dumps
     * every statistic row, and throws AnalyzeException.
     */
    final boolean checkStatisticExists(ResourceType type, AnalyzedResourceStatisticsEntity statistic) {
        try {
            if (statistic == null) {
                timber.log.Timber.e("No statistic for " + destinationId + ", " + type + " exists in the db.");
                timber.log.Timber.d("List of statistics in the db: " + database.itemDao().getAll());
                throw new AnalyzeException("Statistic data of analyze is corrupted. Please restart backup.", null);
            }
            return true;
        } catch (Throwable thrown) {
            // Rethrows whatever was caught, including AnalyzeException, without wrapping it, so
            // the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<AddedResource<T>> fetchItems(KClass<T> idClass, ResourceType type) {
        // Reads both lists in one transaction, so the unstructured data matches the same snapshot
        // of resources.
        Pair<List<ResourceChangeEntity>, List<UnstructuredData>> result = ThreadUtils.runInterruptibly(
                () -> database.runInTransaction(() -> {
                    List<ResourceChangeEntity> resources = database.analyzedResourceDao()
                            .getResources(destinationId, type, ChangeType.ADDED_OR_CHANGED, false);
                    List<UnstructuredData> data = database.analyzedResourceDao()
                            .getUnstructuredData(destinationId, type, ChangeType.ADDED_OR_CHANGED, false);
                    return new Pair<>(resources, data);
                }));
        List<ResourceChangeEntity> changeEntities = result.component1();
        List<UnstructuredData> unstructuredDataList = result.component2();

        // Groups data rows by parentId, keeping first-seen order. For example, rows with parents
        // 7, 9 and 7 give {7: [r1, r3], 9: [r2]}.
        Map<Long, List<UnstructuredData>> dataMap = new LinkedHashMap<>();
        for (UnstructuredData data : unstructuredDataList) {
            Long typeId = data.getParentId();
            List<UnstructuredData> group = dataMap.get(typeId);
            if (group == null) {
                group = new ArrayList<>();
                dataMap.put(typeId, group);
            }
            group.add(data);
        }

        List<AddedResource<T>> addedResources = new ArrayList<>(changeEntities.size());
        for (ResourceChangeEntity entity : changeEntities) {
            // Throws NullPointerException when the id, item id, hash or location is null. The id
            // string is converted by ValueParser to the requested id type.
            T resourceId = (T) Objects.requireNonNull(ValueParser.parseValue(entity.getResourceId(), idClass));
            List ancestors = PathUtils.splitPath(Objects.requireNonNull(entity.getItemId()));
            long hash = Objects.requireNonNull(entity.getHash());
            String name = Objects.requireNonNull(entity.getLocation());
            // Attaches the data rows whose parentId equals this entity's id. A resource with no
            // such rows gets an empty list.
            List<UnstructuredData> group = dataMap.get(entity.getId());
            if (group == null) {
                group = Collections.emptyList();
            }
            List serializedData = new ArrayList<>(group.size());
            for (UnstructuredData data : group) {
                serializedData.add(data.createSerializedData());
            }
            addedResources.add(new AddedResource<>(resourceId, type, ancestors, hash, name, serializedData));
        }
        return addedResources;
    }

    @Override
    public List<ResourceChange> getChanges(Set<? extends ResourceType> resourceTypes) {
        // Returns one ResourceChange per requested type, in the set's iteration order, all
        // computed within one transaction.
        return ThreadUtils.runInterruptibly(() -> database.runInTransaction(() -> {
            List<ResourceChange> changes = new ArrayList<>(resourceTypes.size());
            for (ResourceType type : resourceTypes) {
                int added = database.analyzedResourceDao()
                        .countResources(destinationId, type, ChangeType.ADDED_OR_CHANGED, false);
                int deleted = database.analyzedResourceDao()
                        .countResources(destinationId, type, ChangeType.DELETED, false);
                AnalyzedResourceStatisticsEntity statistic = database.itemDao().get(destinationId, type);
                checkStatisticExists(type, statistic);
                Objects.requireNonNull(statistic);
                // Gives the bytes still to upload. For example, an added size of 5000 and an
                // uploaded size of 1200 give 3800.
                long sizeBytes = statistic.getAddedItemsDataSize() - statistic.getAddedItemsDataUploadedSize();
                changes.add(new ResourceChange(type, added, sizeBytes, deleted));
            }
            return changes;
        }));
    }

    @Override
    public <T> void saveSyncState(ResourceType resourceType, Map<T, String> idsToServerItemIds, long uploadedData) {
        // All marking and size bookkeeping happens in StatisticsUpdateAction and runs in its own
        // transaction.
        ThreadUtils.runInterruptibly(new StatisticsUpdateAction(this, idsToServerItemIds, resourceType, uploadedData));
    }

    @Override
    public boolean hasPendingChanges() {
        // Returns false when the destination has no analyzed resource types.
        Boolean hasChanges = ThreadUtils.runInterruptibly(() -> {
            Set<ResourceType> types = new LinkedHashSet<>(database.analyzedResourceDao().getResourceTypes(destinationId));
            if (types.isEmpty()) {
                return false;
            }
            // Otherwise the result is true only when the stored resource-type set for this
            // destination equals the analyzed set exactly.
            return Objects.equals(database.resourceTypesDao().getByDestinationId(destinationId).getResourceTypes(), types);
        });
        return hasChanges.booleanValue();
    }

    @Override
    public void deleteItem(String backupId) {
        // Every step below runs in one transaction, so backed-up rows, the version key and the
        // cleared analysis tables change together.
        ThreadUtils.runInterruptibly(() -> {
            AnalyzedResourceDao dao = database.analyzedResourceDao();
            database.runInTransaction(() -> {
                // Completed resources are read and mapped before anything is deleted, because the
                // analysis rows are removed at the end.
                List<ResourceChangeEntity> resources = dao.getCompletedResources(destinationId);
                Collection<BackedUpResourceEntity> completed = new ArrayList<>(resources.size());
                for (ResourceChangeEntity resource : resources) {
                    completed.add(BackedUpResourceMapper.toBackedUpResource(resource));
                }
                List<String> uploadedIds = dao.getUploadedResourceIds(destinationId);
                BackedUpResourceDao itemDao = database.backedUpResourceDao();
                // Passes at most 900 ids per DAO call. For example, 2000 ids make calls of 900,
                // 900 and 200.
                for (List<String> chunk : CollectionsKt.chunked(uploadedIds, 900)) {
                    itemDao.deleteByIds(destinationId, chunk);
                }
                // Runs after the deletes, so uploaded ids replace their older backed-up rows
                // instead of being added next to them.
                itemDao.insertAll(completed);
                database.backupVersionDao().insert(new DestinationBackupKey(destinationId, backupId));
                // Clears both analysis tables for this destination last, once their data has been
                // copied.
                dao.deleteByDestination(destinationId);
                database.presentAnalyzedResourceDao().deleteByDestinationId(destinationId);
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<DeletedResource<T>> fetchDeletedItems(KClass<T> idClass, ResourceType type) {
        return ThreadUtils.runInterruptibly(() -> {
            List<ResourceChangeEntity> resources = database.analyzedResourceDao()
                    .getResources(destinationId, type, ChangeType.DELETED, false);
            List<DeletedResource<T>> deletedResources = new ArrayList<>(resources.size());
            for (ResourceChangeEntity resource : resources) {
                // Every deleted resource must have a server item id; a null one throws
                // NullPointerException.
                T resourceId = (T) Objects.requireNonNull(ValueParser.parseValue(resource.getResourceId(), idClass));
                String serverItemId = Objects.requireNonNull(resource.getServerItemId());
                deletedResources.add(new DeletedResource<>(resourceId, type, serverItemId));
            }
            return deletedResources;
        });
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler needs no
        // declaration. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
