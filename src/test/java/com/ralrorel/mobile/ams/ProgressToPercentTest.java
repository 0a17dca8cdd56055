package com.ralrorel.mobile.ams;

import static org.junit.Assert.assertEquals;

import com.ralrorel.mobile.backupstate.OperationStatistics.OperationType;

import org.junit.Test;

public class ProgressToPercentTest {
    private final AmsFakes.Dashboard dashboard = new AmsFakes.Dashboard();

    private int percent(OperationType type, long done, long total) {
        return ProgressToPercent.INSTANCE.toPercent(dashboard.progress(type, done, total));
    }

    @Test
    public void backupAndRestoreProgressIsDoneOverTotalRounded_otherwiseZero() {
        assertEquals(33, percent(OperationType.BACKUP, 1, 3));
        assertEquals(67, percent(OperationType.RESTORE, 2, 3));
        assertEquals(100, percent(OperationType.BACKUP, 5, 5));
        assertEquals(0, percent(OperationType.BACKUP, 0, 0));
        assertEquals(0, percent(OperationType.ANALYZE, 1, 2));
        assertEquals(0, percent(OperationType.HASHES, 1, 2));
    }
}
