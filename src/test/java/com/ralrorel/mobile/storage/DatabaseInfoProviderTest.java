package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.exception.NoDiFoundException;
import com.ralrorel.mobile.storage.entity.DestinationEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Backup records of a destination: found, created on first use for a known destination, updated, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInfoProviderTest {
    private final Database db = TestDatabases.inMemory();

    @After
    public void close() {
        db.close();
    }

    @Test
    public void unknownDestinationHasNoRecordAndRequireFails() {
        DatabaseInfoProvider provider = new DatabaseInfoProvider("nope", db);
        assertNull(provider.find());
        assertNull(db.scheduledJobDao().get("nope"));
        try {
            provider.requireInfo();
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof NoDiFoundException);
        }
    }

    @Test
    public void recordIsCreatedForKnownDestinationUpdatedAsyncAndDeleted() {
        db.recordDao().insert(new DestinationEntity("d1", DestinationType.CLOUD, "cloud", null));
        DatabaseInfoProvider provider = new DatabaseInfoProvider("d1", db);

        BackupInfo fresh = provider.requireInfo();
        assertEquals("d1", fresh.getId());
        assertEquals("", fresh.getArchiveId());
        assertFalse(fresh.isBackedUp());
        assertNotNull("a default record is stored", db.scheduledJobDao().get("d1"));

        AtomicInteger calls = new AtomicInteger();
        provider.getAsync(info -> {
            calls.incrementAndGet();
            info.setArchiveId("arch-1");
            info.setBackupId(5L);
            info.setAttempts(2);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(1, calls.get());
        BackupInfo saved = provider.find();
        assertEquals("arch-1", saved.getArchiveId());
        assertEquals(5L, saved.getBackupId());
        assertEquals(2, saved.getAttempts());
        assertTrue(saved.isBackedUp());

        provider.delete();
        assertNull(db.scheduledJobDao().get("d1"));
        // the destination is still known, so the next look-up starts a new default record
        assertEquals("", provider.find().getArchiveId());
    }
}
