package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class BackupInfoTest {
    private static BackupInfo info(String archiveId, long backupId, LastOperationType failure) {
        return new BackupInfo("item", archiveId, backupId, "phone", "dev", 1, 1, false, 0L, "", "", false, 0L, 0L,
                5L, FailureReason.NONE, 0L, false, 0, PauseType.NONE, failure, 0, null, false);
    }

    @Test
    public void backupStageFollowsArchiveAndBackupIds() {
        BackupInfo none = info("", -1L, LastOperationType.NONE);
        assertFalse(none.isBackedUp());
        assertFalse(none.isPendingBackup());

        BackupInfo pending = info("archive", -1L, LastOperationType.NONE);
        assertFalse(pending.isBackedUp());
        assertTrue(pending.isPendingBackup());

        BackupInfo done = info("archive", 7L, LastOperationType.NONE);
        assertTrue(done.isBackedUp());
        assertFalse(done.isPendingBackup());
    }

    @Test
    public void manualFailureCountsOnlyWithoutAFinishedBackup() {
        assertTrue(info("", -1L, LastOperationType.AFTER_MANUAL_OPERATION).hasManualOperationFailure());
        assertFalse(info("a", 7L, LastOperationType.AFTER_MANUAL_OPERATION).hasManualOperationFailure());
        assertFalse(info("", -1L, LastOperationType.AFTER_AUTOMATIC_OPERATION).hasManualOperationFailure());
    }

    @Test
    public void equalityIsByIdentityArchiveBackupAndUpdateTime() {
        BackupInfo a = info("archive", 7L, LastOperationType.NONE);
        BackupInfo b = info("archive", 7L, LastOperationType.NONE);
        b.setAttempts(3);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equalsAllFields(b));
        b.setUpdateTime(6L);
        assertNotEquals(a, b);
    }
}
