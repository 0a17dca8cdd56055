package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao.ResourcesToBackup;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao.ScheduledJobParameters;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.subscribers.TestSubscriber;

import static com.ralrorel.mobile.storage.dao.DaoTestDb.awaitLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RoomBackupDaoTest {
    private final DaoTestDb db = DaoTestDb.open("Backups");
    private final ScheduledJobDao dao = new RoomBackupDao(db);

    @After
    public void close() {
        db.close();
    }

    /** Every column a distinct value; the four flags follow the given pattern. */
    private static BackupEntity2 backup(String id, int n, boolean finished, boolean active, boolean encrypted, boolean deleted) {
        BackupEntity2 e = new BackupEntity2(id);
        e.setName("archive-" + n);
        e.setLastRunTime(n + 1);
        e.setDescription("device-name-" + n);
        e.setSourcePath("device-id-" + n);
        e.setRetentionCount(n + 2);
        e.setChunkSize(n + 3);
        e.setFinished(finished);
        e.setStartTime(n + 4);
        e.setStatus("created-" + n);
        e.setTargetPath("committed-" + n);
        e.setActive(active);
        e.setEndTime(n + 5);
        e.setProcessedBytes(n + 6);
        e.setTotalBytes(n + 7);
        e.setKind(FailureReason.INTERRUPTED);
        e.setTransferredBytes(n + 8);
        e.setEncrypted(encrypted);
        e.setRetryCount(n + 9);
        e.setSyncState(PauseType.STOP);
        e.setRunState(LastOperationType.AFTER_MANUAL_OPERATION);
        e.setPriority(n + 10);
        e.setParentId((long) n + 11);
        e.setDeleted(deleted);
        return e;
    }

    private static List<Object> fields(BackupEntity2 e) {
        return Arrays.asList(e.getId(), e.getName(), e.getLastRunTime(), e.getDescription(), e.getSourcePath(),
                e.getRetentionCount(), e.getChunkSize(), e.isFinished(), e.getStartTime(), e.getStatus(),
                e.getTargetPath(), e.isActive(), e.getEndTime(), e.getProcessedBytes(), e.getTotalBytes(), e.getKind(),
                e.getTransferredBytes(), e.isEncrypted(), e.getRetryCount(), e.getSyncState(), e.getRunState(),
                e.getPriority(), e.getParentId(), e.isDeleted());
    }

    @Test
    public void oneBackupRowPerDestinationReadsBackAsStored() {
        BackupEntity2 first = backup("d1", 100, true, false, false, true);
        dao.insert(first);
        assertEquals(fields(first), fields(dao.get("d1")));

        BackupEntity2 second = backup("d1", 200, true, true, false, false); // new archive for the same destination
        dao.insert(second);
        assertEquals(fields(second), fields(dao.get("d1")));

        dao.deleteById("d1");
        assertNull(dao.get("d1"));
    }

    @Test
    public void observedQueriesEmitAgainAfterAnInsert() throws Exception {
        TestSubscriber<List<ScheduledJobParameters>> jobs = dao.observeJobParameters().test();
        TestSubscriber<HashSet<ResourcesToBackup>> resources = dao.observeResourcesToBackup().map(HashSet::new).test();
        TestSubscriber<BackupEntity2> one = dao.observeById("d1").test();
        awaitLast(jobs, Collections.emptyList());

        BackupEntity2 b = backup("d2", 1, false, false, false, true);
        b.setParentId(null);
        dao.insert(b);
        dao.insert(backup("d1", 2, false, false, false, false));

        awaitLast(jobs, Arrays.asList(new ScheduledJobParameters("d1", 13L, false),
                new ScheduledJobParameters("d2", null, true)));
        awaitLast(resources, new HashSet<>(Arrays.asList(new ResourcesToBackup("d2", 4), new ResourcesToBackup("d1", 5))));
        awaitLast(one, new BackupEntity2("d1"));
        assertEquals("archive-2", one.values().get(one.valueCount() - 1).getName());
    }
}
