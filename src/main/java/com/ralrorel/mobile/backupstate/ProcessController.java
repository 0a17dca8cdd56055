/*
 * Abstract base for a process controller that joins a premium observable with the stats and
 * callback interfaces, and declares lifecycle steps, progress streams, byte totals and account and
 * group loading. The nested ProgressTracker pairs a fixed process type and state with a rolling
 * history of operation statistics and derives a speed from it. Speed stays unknown until
 * markStarted records a start time, so that call should come before addProgress.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.entity.AccountInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.util.PremiumObservable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import org.jetbrains.annotations.NotNull;

public abstract class ProcessController extends PremiumObservable implements StatsListener, OperationCallback,
        ResultCallback, StatsCallback, StatsController {

    public abstract void prepare();

    public abstract void cancel();

    public abstract void setStartTime(long time);

    public abstract kotlin.Pair<Flowable<ProgressTracker>, Flowable<OperationStatistics>> observeProgress(String operationError);

    public abstract void setMessage(String message);

    public abstract Flowable<AccountInfo> observeEntries(@NotNull PlatformInfoProvider platformInfoProvider);

    public abstract AccountInfo createEntry(boolean includeQuota, @NotNull PlatformInfoProvider platformInfoProvider);

    public abstract OperationStatistics createProgress(OperationStatistics.OperationType operationType);

    public abstract void dispatchProgress(OperationStatistics totals);

    public abstract void finish();

    public abstract long getTotalSize();

    public abstract ProgressTracker getTracker();

    public abstract List<ProgressTracker> getTrackers();

    public abstract Map<ResourceKind, Long> getBytesByType();

    public abstract GroupsSelfBrand loadGroups(boolean b, @NotNull PlatformInfoProvider platformInfoProvider);

    public enum ProcessType {
        UNDEFINED, IDLE, HASHES, ANALYZE, BACKUP, RESTORE, MIGRATION, ERROR
    }

    public enum ProcessState {
        UNDEFINED, IDLE, START, PROGRESS, FINISH, ERROR, NON_FATAL_ERROR, PERMISSIONS_REQUIRED, PASSWORD_REQUIRED, CANCELING
    }

    /**
     * Type and state are final, so reporting a different state needs a new tracker; only the
     * history and speed change.
     */
    public static final class ProgressTracker {

        private final ProcessType processType;
        private final ProcessState processState;
        /**
         * History cap: the 21st add evicts the oldest entry, keeping at most 20.
         */
        private final int maxEntries = 20;
        /**
         * Sentinel that getSpeed returns whenever no rate can be derived.
         */
        private final long unknownSpeed = -1;
        /**
         * Zero marks "not started"; markStopped writes 0 to bring this state back.
         */
        private long defaultTime = 0;
        private long startedAt = defaultTime;
        private final Object lock = new Object();
        // Operation speed in bytes per second
        private volatile long speed = unknownSpeed;
        private final LinkedList<OperationStatistics> progressHistory;

        public ProgressTracker(ProcessType processType, ProcessState processState) {
            this.processType = processType;
            this.processState = processState;

            // Keeps only the latest maxEntries progress entries
            this.progressHistory = new LinkedList<OperationStatistics>() {
                @Override
                public boolean add(@NotNull OperationStatistics element) {
                    // Evicting before adding keeps size at or below maxEntries.
                    if (size() >= maxEntries) {
                        removeFirst();
                    }
                    return super.add(element);
                }
            };
        }

        /**
         * Runs under the lock from addProgress; it resets speed to unknown when not started or
         * empty, and keeps the old value if the newest entry has no totals.
         */
        private void updateSpeed() {
            if (startedAt == defaultTime || progressHistory.isEmpty()) {
                speed = unknownSpeed;
                return;
            }
            OperationStatistics last = kotlin.collections.CollectionsKt.lastOrNull(progressHistory);
            if (last != null) {
                kotlin.Pair<Long, Long> totals = last.getTotals();
                if (totals != null) {
                    // First total divided by elapsed milliseconds, truncated before scaling to
                    // seconds: 5000 over 2000 ms gives 2.5, cast to 2, stored as 2000.
                    speed = (long) ((float) totals.getFirst() / (System.currentTimeMillis() - startedAt)) * 1000;
                }
            }
        }

        /**
         * Volatile read, so callers see the latest value without taking the lock.
         */
        public long getSpeed() {
            return speed;
        }

        public OperationStatistics getLastProgress() {
            synchronized (lock) {
                return kotlin.collections.CollectionsKt.lastOrNull(progressHistory);
            }
        }

        public ProcessState getProcessState() {
            return processState;
        }

        public ProcessType getProcessType() {
            return processType;
        }

        public void markStarted() {
            this.startedAt = System.currentTimeMillis();
        }

        public void markStopped() {
            this.startedAt = 0;
        }

        /**
         * Append and recompute in one locked step, so speed always matches the newest entry.
         */
        public void addProgress(@NotNull OperationStatistics progress) {
            synchronized (lock) {
                progressHistory.add(progress);
                updateSpeed();
            }
        }

        @NotNull
        @Override
        public String toString() {
            // For ERROR the suffix is the last error or empty; otherwise an empty history prints
            // as "null", e.g. BACKUP:PROGRESS:null.
            OperationStatistics lastProgress = getLastProgress();
            return processType.name() + ':' + processState.name() + ':' +
                    (processState == ProcessState.ERROR ?
                            (lastProgress != null && lastProgress.getError() != null ? lastProgress.getError() : "") :
                            String.valueOf(lastProgress));
        }
    }

}
