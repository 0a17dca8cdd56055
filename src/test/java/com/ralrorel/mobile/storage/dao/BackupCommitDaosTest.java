package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesEntity;
import com.ralrorel.mobile.storage.entity.BackedUpResourceEntity;
import com.ralrorel.mobile.storage.entity.DestinationBackupKey;
import com.ralrorel.mobile.storage.entity.ResourceReferenceEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;

import static com.ralrorel.mobile.analysis.ResourceType.CALENDAR_EVENT;
import static com.ralrorel.mobile.analysis.ResourceType.CONTACT;
import static com.ralrorel.mobile.analysis.ResourceType.MESSAGE;
import static com.ralrorel.mobile.analysis.ResourceType.PHOTO;
import static com.ralrorel.mobile.analysis.ResourceType.VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The tables a finished backup is recorded in, and the analysis bookkeeping next to them. */
@RunWith(RobolectricTestRunner.class)
public class BackupCommitDaosTest {
    private final DaoTestDb db = DaoTestDb.open("BackedUpResource", "BackedUpResourceBackupVersion",
            "PresentAnalyzedResource", "AnalyzedResourceStatistics", "ResourceTypesScheduledForAnalysis");

    @After
    public void close() {
        db.close();
    }

    @Test
    public void backedUpResourcesAreKeptPerDestinationAndReplacedByKey() {
        BackedUpResourceDao dao = new BackedUpResourceDaoImpl(db);
        dao.insertAll(Arrays.asList(
                new BackedUpResourceEntity("d1", "a", CONTACT, 1L, "s-a"),
                new BackedUpResourceEntity("d1", "b", CONTACT, 2L, "s-b"),
                new BackedUpResourceEntity("d1", "c", PHOTO, 3L, "s-c"),
                new BackedUpResourceEntity("d2", "a", CONTACT, 4L, "s-a2")));
        dao.insertAll(Collections.singletonList(new BackedUpResourceEntity("d1", "a", CONTACT, 5L, "s-a'")));

        assertEquals(new HashSet<>(Arrays.asList(new BackedUpResourceEntity("d1", "a", CONTACT, 5L, "s-a'"),
                        new BackedUpResourceEntity("d1", "b", CONTACT, 2L, "s-b"))),
                new HashSet<>(Arrays.asList(dao.getByDestinationItemIdAndType("d1", CONTACT))));
        assertEquals(3, dao.countByDestinationItemId("d1"));

        dao.deleteByIds("d1", Arrays.asList("a", "c"));
        assertEquals(1, dao.countByDestinationItemId("d1"));
        assertEquals(1, dao.countByDestinationItemId("d2"));
        dao.deleteByDestinationItemId("d1");
        assertEquals(0, dao.countByDestinationItemId("d1"));
        assertEquals(1, dao.countByDestinationItemId("d2"));
    }

    @Test
    public void backupVersionIsTheLatestCommittedOne() {
        BackupVersionDao dao = new BackupVersionDaoImpl(db);
        assertNull(dao.getBackupId("d1"));
        dao.insert(new DestinationBackupKey("d1", "b1"));
        dao.insert(new DestinationBackupKey("d1", "b2"));
        dao.insert(new DestinationBackupKey("d2", "x"));
        assertEquals("b2", dao.getBackupId("d1"));
        dao.deleteByDestinationItemId("d1");
        assertNull(dao.getBackupId("d1"));
        assertEquals("x", dao.getBackupId("d2"));
    }

    @Test
    public void presentResourcesAreListedAndClearedByDestinationAndType() {
        PresentAnalyzedResourceDao dao = new PresentAnalyzedResourceDaoImpl(db);
        dao.insertAll(Arrays.asList(new ResourceReferenceEntity("d1", CONTACT, "1"),
                new ResourceReferenceEntity("d1", CONTACT, "2"), new ResourceReferenceEntity("d1", PHOTO, "3"),
                new ResourceReferenceEntity("d2", CONTACT, "4")));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(dao.getIdsByDestinationIdAndType("d1", CONTACT)));

        dao.deleteByDestinationIdAndType("d1", CONTACT);
        assertTrue(dao.getIdsByDestinationIdAndType("d1", CONTACT).isEmpty());
        assertEquals(Collections.singletonList("3"), dao.getIdsByDestinationIdAndType("d1", PHOTO));

        dao.deleteByDestinationId("d1");
        assertTrue(dao.getIdsByDestinationIdAndType("d1", PHOTO).isEmpty());
        assertEquals(Collections.singletonList("4"), dao.getIdsByDestinationIdAndType("d2", CONTACT));
    }

    @Test
    public void uploadStatisticsAreStoredPerDestinationAndType() {
        ItemDao dao = new AnalyzedResourceStatisticsDao(db);
        dao.insert(new AnalyzedResourceStatisticsEntity("d1", PHOTO, 1000L, 0L));
        dao.insert(new AnalyzedResourceStatisticsEntity("d1", VIDEO, 5000L, 0L));
        AnalyzedResourceStatisticsEntity photos = dao.get("d1", PHOTO);
        assertEquals(new AnalyzedResourceStatisticsEntity("d1", PHOTO, 1000L, 0L), photos);

        photos.setAddedItemsDataUploadedSize(400L);
        dao.update(photos);
        assertEquals(new AnalyzedResourceStatisticsEntity("d1", PHOTO, 1000L, 400L), dao.get("d1", PHOTO));
        assertEquals(new AnalyzedResourceStatisticsEntity("d1", VIDEO, 5000L, 0L), dao.get("d1", VIDEO));

        dao.delete("d1", PHOTO);
        assertNull(dao.get("d1", PHOTO));
        assertEquals(Collections.singletonList(new AnalyzedResourceStatisticsEntity("d1", VIDEO, 5000L, 0L)), dao.getAll());
    }

    @Test
    public void scheduledResourceTypesReadBackAsStored() {
        ResourceTypesDao dao = new ResourceTypesDaoImpl(db);
        assertNull(dao.getByDestinationId("d1"));
        dao.insert(new AnalyzedResourcesEntity("d1", EnumSet.of(CONTACT, MESSAGE, CALENDAR_EVENT, VIDEO)));
        assertEquals(EnumSet.of(CONTACT, MESSAGE, CALENDAR_EVENT, VIDEO), dao.getByDestinationId("d1").getResourceTypes());

        dao.insert(new AnalyzedResourcesEntity("d1", EnumSet.noneOf(com.ralrorel.mobile.analysis.ResourceType.class)));
        assertTrue(dao.getByDestinationId("d1").getResourceTypes().isEmpty());
    }
}
