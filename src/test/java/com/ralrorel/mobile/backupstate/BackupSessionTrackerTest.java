package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.backupstate.OperationStatistics.OperationType;
import com.ralrorel.mobile.backupstate.ProcessController.ProcessState;
import com.ralrorel.mobile.backupstate.ProcessController.ProcessType;
import com.ralrorel.mobile.backupstate.ProcessController.ProgressTracker;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.FailureReason;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subscribers.TestSubscriber;
import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BackupSessionTrackerTest {
    private final Fakes fakes = new Fakes();
    private final BackupSessionTracker tracker = fakes.tracker();

    private OperationStatistics progress(OperationType type, long sizeDone) {
        OperationStatistics p = tracker.createProgress(type);
        Fakes.statistic(p, ResourceKind.Photos, sizeDone, 1000, 1, 10, Statistic.Origin.MOBILE);
        return p;
    }

    private String current() {
        ProgressTracker t = tracker.getTracker();
        return t.getProcessType() + ":" + t.getProcessState();
    }

    @Test
    public void backupRunsThroughStartOneProgressStateAndFinish() {
        assertEquals("IDLE:IDLE", current());
        tracker.onPasswordRequired(); // backup start
        assertEquals("BACKUP:START", current());

        OperationStatistics first = progress(OperationType.BACKUP, 10);
        OperationStatistics second = progress(OperationType.BACKUP, 20);
        tracker.dispatchProgress(first);
        ProgressTracker running = tracker.getTracker();
        tracker.dispatchProgress(second);
        assertSame("later progress joins the running state", running, tracker.getTracker());
        assertEquals("BACKUP:PROGRESS", current());
        assertSame(second, running.getLastProgress());

        tracker.onPermissionsRequired(); // backup success
        assertEquals("BACKUP:FINISH", current());
        tracker.dispatchProgress(progress(OperationType.BACKUP, 1));
        assertNotEquals("a new backup opens a new progress state", running, tracker.getTracker());
        assertEquals("BACKUP:PROGRESS", current());
        tracker.onPermissionsRequired();
    }

    @Test
    public void eachOperationTypeGetsItsOwnProgressState() {
        tracker.dispatchProgress(progress(OperationType.ANALYZE, 1));
        assertEquals("ANALYZE:PROGRESS", current());
        tracker.dispatchProgress(progress(OperationType.HASHES, 1));
        assertEquals("HASHES:PROGRESS", current());
        tracker.dispatchProgress(progress(OperationType.RESTORE, 1));
        assertEquals("RESTORE:PROGRESS", current());
        tracker.setStatistics(progress(OperationType.MIGRATION, 1));
        assertEquals("MIGRATION:PROGRESS", current());
        assertEquals(5, tracker.getTrackers().size());
    }

    @Test
    public void errorsAreRecordedWithTheirKindAndFatality() {
        Object[][] cases = {
                {(Runnable) () -> tracker.onFailure(new IllegalStateException("e0")), "BACKUP:ERROR"},
                {(Runnable) () -> tracker.onWarning(new IllegalStateException("e1")), "BACKUP:PERMISSIONS_REQUIRED"},
                {(Runnable) () -> tracker.onError(new IllegalStateException("e2")), "ANALYZE:ERROR"},
                {(Runnable) () -> tracker.onNonFatalError(new IllegalStateException("e3")), "ANALYZE:NON_FATAL_ERROR"},
                {(Runnable) () -> tracker.onFailed(new IllegalStateException("e4")), "RESTORE:ERROR"},
                {(Runnable) () -> tracker.onCancelled(new IllegalStateException("e5")), "RESTORE:NON_FATAL_ERROR"},
                {(Runnable) () -> tracker.fail(new IllegalStateException("e6"), true), "MIGRATION:ERROR"},
                {(Runnable) () -> tracker.fail(new IllegalStateException("e7"), false), "MIGRATION:NON_FATAL_ERROR"},
                {(Runnable) () -> tracker.onError2(new IllegalStateException("e8")), "HASHES:ERROR"},
        };
        for (int i = 0; i < cases.length; i++) {
            ((Runnable) cases[i][0]).run();
            assertEquals(cases[i][1], current());
            assertEquals("e" + i, tracker.getTracker().getLastProgress().getError().getMessage());
        }
    }

    @Test
    public void historyKeepsTheEightLatestStates() {
        tracker.onStart();         // ANALYZE START (2nd state after the initial IDLE)
        tracker.onFinish();        // ANALYZE FINISH
        for (int i = 0; i < 6; i++) {
            tracker.onStarted2();  // HASHES START
        }
        tracker.onFinished2();     // HASHES FINISH: 10 states reported in all
        List<ProgressTracker> states = tracker.getTrackers();
        assertEquals(8, states.size());
        assertEquals(ProcessState.FINISH, states.get(0).getProcessState());
        assertEquals(ProcessType.ANALYZE, states.get(0).getProcessType());
        assertEquals("HASHES:FINISH", current());
    }

    @Test
    public void observersGetStateChangesAndOnlyChangedProgress() {
        Pair<io.reactivex.Flowable<ProgressTracker>, io.reactivex.Flowable<OperationStatistics>> flows = tracker.observeProgress("ui");
        TestSubscriber<ProgressTracker> states = flows.getFirst().test();
        TestSubscriber<OperationStatistics> progress = flows.getSecond().test();

        tracker.onStarted(); // restore start
        OperationStatistics p = progress(OperationType.RESTORE, 5);
        tracker.dispatchProgress(p);
        tracker.dispatchProgress(p); // same figures again: nothing new to tell
        states.assertValueCount(2);
        assertEquals(ProcessState.START, states.values().get(0).getProcessState());
        assertEquals(ProcessState.PROGRESS, states.values().get(1).getProcessState());
        progress.assertValueCount(1);
        assertEquals(p, progress.values().get(0));

        p.getStatistic(ResourceKind.Photos).setRate(6);
        tracker.dispatchProgress(p);
        states.assertValueCount(2);
        progress.assertValueCount(2);
        assertEquals(6L, (long) progress.values().get(1).getTotals().getFirst());
        assertEquals("the observer gets a snapshot", 5L, (long) progress.values().get(0).getTotals().getFirst());

        tracker.setMessage("ui"); // stop watching
        states.assertComplete();
        progress.assertComplete();
    }

    @Test
    public void stalledBackupProgressIsResentUntilTheBackupEnds() throws Exception {
        TestSubscriber<OperationStatistics> progress = tracker.observeProgress("ui").getSecond().test();
        tracker.dispatchProgress(progress(OperationType.BACKUP, 42));
        progress.awaitCount(2); // no new figures: the watchdog repeats the last ones (every 500 ms)
        progress.assertValueCount(2);
        assertEquals(42L, (long) progress.values().get(1).getTotals().getFirst());

        tracker.onPermissionsRequired(); // backup success stops the repeats
        int seen = progress.valueCount();
        Thread.sleep(1300);
        assertEquals(seen, progress.valueCount());
    }

    @Test
    public void backupSpeedIsMeasuredWhileTheBackupRuns() throws Exception {
        OperationStatistics p = progress(OperationType.BACKUP, 0);
        tracker.dispatchProgress(p);
        Thread.sleep(50);
        p.getStatistic(ResourceKind.Photos).setRate(5_000_000L);
        tracker.dispatchProgress(p);
        long speed = tracker.getTracker().getSpeed();
        tracker.onPermissionsRequired();
        assertTrue("speed " + speed, speed > 0 && speed <= 5_000_000L * 1000 / 50);
    }

    @Test
    public void stateChangesUpdateTheStoredBackupInfo() throws Exception {
        tracker.onStart(); // analyze start: no archive yet, error kept
        fakes.awaitInfoUpdate();
        assertEquals("", fakes.info.getArchiveId());
        assertEquals(FailureReason.UNKNOWN, fakes.info.getError());
        assertTrue(fakes.info.getUpdateTime() > 0);

        tracker.onPasswordRequired(); // backup start fills in the missing archive id
        fakes.awaitInfoUpdate();
        assertEquals(Fakes.ARCHIVE_ID, fakes.info.getArchiveId());

        fakes.info.setArchiveId("older-archive");
        tracker.onPasswordRequired(); // ...but keeps one already there
        fakes.awaitInfoUpdate();
        assertEquals("older-archive", fakes.info.getArchiveId());

        tracker.prepare(); // back to idle clears the error
        fakes.awaitInfoUpdate();
        assertEquals(FailureReason.NONE, fakes.info.getError());
    }

    @Test
    public void finishStoresTheCountOfResourcesToBackUp() throws Exception {
        Map<ResourceKind, Long> sizes = new LinkedHashMap<>();
        sizes.put(ResourceKind.Contacts, 3L);
        sizes.put(ResourceKind.Photos, 4L);
        fakes.sizes = sizes;
        tracker.finish();
        fakes.awaitInfoUpdate();
        assertEquals(7L, fakes.info.getCountResourcesToBackUp());
        assertEquals(sizes, tracker.getBytesByType());
    }

    @Test
    public void unsavedSizeAddsUpUntilRead() {
        tracker.setStartTime(100);
        tracker.setStartTime(50);
        assertEquals(150, tracker.getTotalSize());
        assertEquals(0, tracker.getTotalSize());
    }
}
