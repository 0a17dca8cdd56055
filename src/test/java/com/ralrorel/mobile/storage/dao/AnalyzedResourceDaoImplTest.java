package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesCounter;
import com.ralrorel.mobile.storage.entity.ResourceChangeEntity;
import com.ralrorel.mobile.storage.entity.UnstructuredData;
import com.ralrorel.mobile.sync.ChangeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.subscribers.TestSubscriber;

import static com.ralrorel.mobile.analysis.ResourceType.CONTACT;
import static com.ralrorel.mobile.analysis.ResourceType.PHOTO;
import static com.ralrorel.mobile.storage.dao.DaoTestDb.awaitLast;
import static com.ralrorel.mobile.sync.ChangeType.ADDED_OR_CHANGED;
import static com.ralrorel.mobile.sync.ChangeType.DELETED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyzedResourceDaoImplTest {
    private final DaoTestDb db = DaoTestDb.open("AnalyzedResource", "UnstructuredData");
    private final AnalyzedResourceDao dao = new AnalyzedResourceDaoImpl(db);

    @After
    public void close() {
        db.close();
    }

    private static ResourceChangeEntity resource(String dest, String resourceId, ResourceType type, ChangeType state) {
        return new ResourceChangeEntity(0, dest, resourceId, type, state, "parent/" + resourceId, null,
                (long) resourceId.hashCode(), "data-" + resourceId, false);
    }

    private static List<Object> fields(ResourceChangeEntity r) {
        return Arrays.asList(r.getDestinationItemId(), r.getResourceId(), r.getType(), r.getState(), r.getItemId(),
                r.getServerItemId(), r.getHash(), r.getLocation(), r.isSynced());
    }

    private static Set<String> resourceIds(List<ResourceChangeEntity> list) {
        Set<String> ids = new HashSet<>();
        for (ResourceChangeEntity r : list) {
            ids.add(r.getResourceId());
        }
        return ids;
    }

    /** d1: contact c1 (added), contact c2 (deleted), photo p1 (added, no hash); d2: contact c1 (added). */
    private List<Long> insertSample() {
        ResourceChangeEntity photo = new ResourceChangeEntity(0, "d1", "p1", PHOTO, ADDED_OR_CHANGED, null, null, null, null, false);
        return dao.insertResources(Arrays.asList(resource("d1", "c1", CONTACT, ADDED_OR_CHANGED),
                resource("d1", "c2", CONTACT, DELETED), photo, resource("d2", "c1", CONTACT, ADDED_OR_CHANGED)));
    }

    @Test
    public void resourcesAreFoundByDestinationTypeStateAndUpload() {
        List<Long> ids = insertSample();
        assertEquals(4, new HashSet<>(ids).size());

        List<ResourceChangeEntity> found = dao.getResources("d1", CONTACT, ADDED_OR_CHANGED, false);
        assertEquals(1, found.size());
        assertEquals(ids.get(0).longValue(), found.get(0).getId());
        assertEquals(fields(resource("d1", "c1", CONTACT, ADDED_OR_CHANGED)), fields(found.get(0)));
        assertEquals(Arrays.asList("d1", "p1", PHOTO, ADDED_OR_CHANGED, null, null, null, null, false),
                fields(dao.getResources("d1", PHOTO, ADDED_OR_CHANGED, false).get(0)));
        assertEquals(1, dao.countResources("d1", CONTACT, DELETED, false));
        assertEquals(0, dao.countResources("d1", CONTACT, DELETED, true));
        assertEquals(new HashSet<>(Arrays.asList(CONTACT, PHOTO)), new HashSet<>(dao.getResourceTypes("d1")));
    }

    @Test
    public void uploadedResourcesMoveToTheCompletedLists() {
        insertSample();
        dao.markUploaded("d1", CONTACT, Arrays.asList("c1", "c2", "p1"));
        dao.markServerItemUploaded("d1", PHOTO, "p1", "server-9");

        assertEquals(new HashSet<>(Arrays.asList("c1", "p1")), resourceIds(dao.getCompletedResources("d1")));
        assertEquals(Collections.singletonList("c2"), dao.getUploadedResourceIds("d1"));
        assertEquals("server-9", dao.getResources("d1", PHOTO, ADDED_OR_CHANGED, true).get(0).getServerItemId());
        assertEquals("other destinations keep their state", 1, dao.countResources("d2", CONTACT, ADDED_OR_CHANGED, false));
    }

    @Test
    public void unstructuredDataFollowsItsParentResource() {
        long parent = insertSample().get(0);
        dao.insertUnstructuredData(Arrays.asList(
                new UnstructuredData(0, parent, 3, "photo-bytes", ItemKind.CONTACT_PHOTO, 100L, true),
                new UnstructuredData(0, parent, 4, "note", null, 7L, false)));

        List<UnstructuredData> pending = dao.getUnstructuredData("d1", CONTACT, ADDED_OR_CHANGED, false);
        assertEquals(2, pending.size());
        List<Object> read = new ArrayList<>();
        for (UnstructuredData u : pending) {
            read.addAll(Arrays.asList(u.getParentId(), u.getTypeId(), u.getData(), u.getType(), u.getSize(), u.isUploadAsChunks()));
        }
        assertEquals(Arrays.asList(parent, 3, "photo-bytes", ItemKind.CONTACT_PHOTO, 100L, true,
                parent, 4, "note", null, 7L, false), read);
        assertTrue(dao.getUnstructuredData("d1", PHOTO, ADDED_OR_CHANGED, false).isEmpty());

        dao.markUploaded("d1", CONTACT, Collections.singletonList("c1"));
        assertTrue(dao.getUnstructuredData("d1", CONTACT, ADDED_OR_CHANGED, false).isEmpty());
        assertEquals(2, dao.getUnstructuredData("d1", CONTACT, ADDED_OR_CHANGED, true).size());
    }

    @Test
    public void pendingCountersAreReEmittedOnChange() throws Exception {
        TestSubscriber<HashSet<AnalyzedResourcesCounter>> counters = dao.observeCounters("d1").map(HashSet::new).test();
        awaitLast(counters, new HashSet<>());

        insertSample();
        awaitLast(counters, new HashSet<>(Arrays.asList(new AnalyzedResourcesCounter(CONTACT, 2),
                new AnalyzedResourcesCounter(PHOTO, 1))));

        dao.markUploaded("d1", CONTACT, Collections.singletonList("c2"));
        awaitLast(counters, new HashSet<>(Arrays.asList(new AnalyzedResourcesCounter(CONTACT, 1),
                new AnalyzedResourcesCounter(PHOTO, 1))));
    }

    @Test
    public void deletesStayWithinTheirDestinationAndType() {
        insertSample();
        dao.deleteByDestinationAndType("d1", CONTACT);
        assertEquals(Collections.singletonList(PHOTO), dao.getResourceTypes("d1"));
        assertEquals(1, dao.countResources("d2", CONTACT, ADDED_OR_CHANGED, false));

        dao.deleteByDestination("d1");
        assertTrue(dao.getResourceTypes("d1").isEmpty());
        assertEquals(Collections.singletonList(CONTACT), dao.getResourceTypes("d2"));
    }
}
