package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.exception.AnalyzeException;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;
import com.ralrorel.mobile.storage.entity.BackedUpResourceEntity;
import com.ralrorel.mobile.storage.entity.DestinationEntity;
import com.ralrorel.mobile.storage.entity.ResourceChangeEntity;
import com.ralrorel.mobile.sync.ChangeType;
import com.ralrorel.mobile.sync.ResourceChange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import static com.ralrorel.mobile.analysis.ResourceType.CONTACT;
import static com.ralrorel.mobile.analysis.ResourceType.PHOTO;
import static com.ralrorel.mobile.sync.ChangeType.ADDED_OR_CHANGED;
import static com.ralrorel.mobile.sync.ChangeType.DELETED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** What a sync reads from and writes back to the analysis tables of one destination. */
@RunWith(RobolectricTestRunner.class)
public class DestinationStatisticsTest {
    @SuppressWarnings("unchecked")
    private static final KClass<Long> LONG_IDS = (KClass<Long>) (KClass<?>) Reflection.getOrCreateKotlinClass(long.class);
    private final Database db = TestDatabases.inMemory();
    private final DestinationStatistics statistics = new DestinationStatistics("d1", db);

    @Before
    public void setUp() {
        db.recordDao().insert(new DestinationEntity("d1", DestinationType.CLOUD, "cloud", null));
        db.itemDao().insert(new AnalyzedResourceStatisticsEntity("d1", CONTACT, 100, 10));
        // contacts 1 and 2 added (parents "a/b" and "x\/y"), contact 3 deleted from server item srv-3
        db.analyzedResourceDao().insertResources(Arrays.asList(
                resource("1", ADDED_OR_CHANGED, "a/b", null, 11L),
                resource("2", ADDED_OR_CHANGED, "x\\/y", null, 22L),
                resource("3", DELETED, null, "srv-3", null)));
    }

    @After
    public void close() {
        db.close();
    }

    private static ResourceChangeEntity resource(String id, ChangeType state, String parent, String serverItemId, Long hash) {
        return new ResourceChangeEntity(0, "d1", id, CONTACT, state, parent, serverItemId, hash, "data-" + id, false);
    }

    private ResourceChange change() {
        List<ResourceChange> changes = statistics.getChanges(Collections.singleton(CONTACT));
        assertEquals(1, changes.size());
        return changes.get(0);
    }

    @Test
    public void pendingChangesAreFetchedWithParsedIdsAndPaths() {
        ResourceChange change = change();
        assertEquals(CONTACT, change.getResourceType());
        assertEquals(2, change.getItemCount());
        assertEquals(90, change.getTimestamp()); // bytes still to upload
        assertEquals(1, change.getRevision()); // deletions

        Map<Object, AddedResource<Long>> added = new HashMap<>();
        for (AddedResource<Long> r : statistics.fetchItems(LONG_IDS, CONTACT)) {
            added.put(r.getValue(), r);
        }
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), added.keySet());
        assertEquals(Arrays.asList("a", "b"), added.get(1L).getParentPath());
        assertEquals(Collections.singletonList("x/y"), added.get(2L).getParentPath());
        assertEquals(22L, added.get(2L).getHash());
        assertEquals("data-2", added.get(2L).getResourceData());

        List<DeletedResource<Long>> deleted = statistics.fetchDeletedItems(LONG_IDS, CONTACT);
        assertEquals(1, deleted.size());
        assertEquals(Long.valueOf(3L), deleted.get(0).getValue());
        assertEquals("srv-3", deleted.get(0).getServerItemId());
    }

    @Test
    public void savedSyncStateMarksUploadsAndAddsUploadedBytes() {
        Map<Long, String> uploaded = new HashMap<>();
        uploaded.put(1L, null);
        uploaded.put(2L, "srv-2");
        statistics.saveSyncState(CONTACT, uploaded, 40);

        ResourceChange change = change();
        assertEquals(0, change.getItemCount());
        assertEquals(50, change.getTimestamp());
        assertEquals(50, db.itemDao().get("d1", CONTACT).getAddedItemsDataUploadedSize());
        Map<String, String> serverIds = new HashMap<>();
        for (ResourceChangeEntity r : db.analyzedResourceDao().getResources("d1", CONTACT, ADDED_OR_CHANGED, true)) {
            serverIds.put(r.getResourceId(), r.getServerItemId());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("1", null);
        expected.put("2", "srv-2");
        assertEquals(expected, serverIds);
    }

    @Test
    public void missingStatisticStopsTheSync() {
        for (Runnable call : Arrays.<Runnable>asList(
                () -> statistics.getChanges(Collections.singleton(PHOTO)),
                () -> statistics.saveSyncState(PHOTO, Collections.emptyMap(), 1))) {
            try {
                call.run();
                fail();
            } catch (Throwable e) {
                assertTrue(String.valueOf(e), e instanceof AnalyzeException);
            }
        }
    }

    @Test
    public void committedBackupMovesUploadedResourcesToTheBackedUpSet() {
        db.backedUpResourceDao().insertAll(Collections.singletonList(
                new BackedUpResourceEntity("d1", "3", CONTACT, 33L, "srv-3")));
        Map<Long, String> uploaded = new HashMap<>();
        uploaded.put(1L, "srv-1");
        uploaded.put(3L, "srv-3");
        statistics.saveSyncState(CONTACT, uploaded, 0);

        statistics.deleteItem("backup-9");

        assertEquals("backup-9", db.backupVersionDao().getBackupId("d1"));
        BackedUpResourceEntity[] kept = db.backedUpResourceDao().getByDestinationItemIdAndType("d1", CONTACT);
        assertEquals(1, kept.length); // 1 added, 3 deleted on the server; 2 was never uploaded
        assertEquals("1", kept[0].getId());
        assertEquals("srv-1", kept[0].getServerItemId());
        assertEquals(11L, kept[0].getHash());
        assertEquals(0, TestDatabases.count(db, "SELECT COUNT(*) FROM AnalyzedResource"));
    }
}
