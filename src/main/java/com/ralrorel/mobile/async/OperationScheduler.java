/*
 * Coordinates three kinds of background work on one shared executor: per-destination analysis
 * tasks, per-destination backup tasks, and one restore task fed by two pending-selection stores.
 * Callers only register or cancel tasks under a shared lock and notify it. A dedicated non-daemon
 * thread loops under that lock, publishing and dropping finished tasks and deciding what may
 * start. A restore starts only when no analysis or backup task has started, and one group is
 * started only while the other has nothing started. Restore requests made while a finished restore
 * is wrapping up are queued as callbacks for a postponed restore task.
 */
package com.ralrorel.mobile.async;

import android.content.Context;

import com.ralrorel.mobile.analysis.AnalysisSource;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.RestoreException;
import com.ralrorel.mobile.restore.RemoteHelper;
import com.ralrorel.mobile.restore.RepositoryObjectRef;
import com.ralrorel.mobile.restore.RestoreMode;
import com.ralrorel.mobile.restore.RestoreOptionData;
import com.ralrorel.mobile.restore.RestoreResult;
import com.ralrorel.mobile.restore.ResourceKey;
import com.ralrorel.mobile.restore.UiRestoreParams;
import com.ralrorel.mobile.sync.SyncWorker;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OperationScheduler
        implements SyncWorker, RemoteHelper, AnalysisSource {
    private final Context context;
    private final DestinationRepository destinationManager;
    private final DestinationSettings settingsInteractor;

    /**
     * Analysis tasks keyed by destination id, at most one per id because scheduleOperation returns
     * the existing task's completable for a repeated id; entries leave only when the loop finds
     * them finished.
     */
    private final Map<String, CancellableTask<Unit>> analysisOperations;
    /**
     * Backup tasks keyed the same way; the loop starts this group only when no analysis task has
     * started.
     */
    private final Map<String, CancellableTask<Unit>> backupOperations;

    /**
     * Resource-kind selections per destination waiting to be restored; collectRestoreResult reads
     * it through snapshot and reports handled keys back with addItems.
     */
    private final PendingItemsStore<ResourceKey> analysisStatusStore;
    /**
     * Repository-object selections per destination waiting to be restored, read and reported like
     * analysisStatusStore.
     */
    private final PendingItemsStore<RepositoryObjectRef> backupStatusStore;

    /**
     * Selection actions collected while restoreActive is set; they run once, in insertion order,
     * when the postponed restore is promoted, then the set is cleared.
     */
    private Set<Function0<Unit>> pendingCallbacks;
    /**
     * Emits once on each loop pass that removes the last outstanding analysis or backup task.
     */
    private final PublishSubject<Unit> completionSubject;
    /**
     * The current restore task or null; set by scheduleRestoreTask or by promoting
     * postponedRestore, and cleared by the loop once the task reports finished.
     */
    private CancellableTask<RestoreResult> restoreOperation;
    /**
     * A second restore task created while the current one is wrapping up, shared by every request
     * made in that window.
     */
    private CancellableTask<RestoreResult> postponedRestore;
    /**
     * Set by collectRestoreResult once it finds both stores empty and is about to return; until
     * the loop clears it, new selections cannot join the running restore.
     */
    private boolean restoreActive;

    // Wakes the scheduler thread whenever a task finishes
    private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>()) {
        @Override
        protected void afterExecute(Runnable runnable, Throwable throwable) {
            super.afterExecute(runnable, throwable);
            // notifyAll needs the monitor of lock, so it is taken here; the loop's wait() then
            // returns and re-checks every task.
            synchronized (lock) {
                lock.notifyAll();
                Unit unit = Unit.INSTANCE;
            }
        }
    };

    /**
     * Single monitor guarding the task maps, store changes, the restore fields and
     * pendingCallbacks; as a field initializer it is set before the constructor body starts the
     * loop thread.
     */
    private final Object lock = new Object();

    // the backup task (BackupTask) reads the scheduler's context, destinations and settings through these
    static Context getContext(OperationScheduler scheduler) {
        return scheduler.context;
    }

    static DestinationRepository getRepository(OperationScheduler scheduler) {
        return scheduler.destinationManager;
    }

    static DestinationSettings getSettings(OperationScheduler scheduler) {
        return scheduler.settingsInteractor;
    }

    /**
     * Builds all state first and starts the scheduler thread as the very last step, so the loop
     * never sees unset maps or stores.
     */
    public OperationScheduler(
            Context context,
            DestinationRepository destinationManager,
            DestinationSettings settingsInteractor) {
        this.context = context;
        this.destinationManager = destinationManager;
        this.settingsInteractor = settingsInteractor;

        this.analysisOperations = new HashMap<String, CancellableTask<Unit>>();
        this.backupOperations = new HashMap<String, CancellableTask<Unit>>();
        this.analysisStatusStore = new PendingItemsStore<ResourceKey>();
        this.backupStatusStore = new PendingItemsStore<RepositoryObjectRef>();
        this.pendingCallbacks = new LinkedHashSet<Function0<Unit>>();
        PublishSubject<Unit> subject = PublishSubject.create();
        this.completionSubject = subject;

        final class OperationStarter extends Lambda implements kotlin.jvm.functions.Function1 {
            OperationStarter() {
                super(1);
            }

            /**
             * The loop always passes all tasks of one group, so a whole group is started together
             * on the shared executor.
             */
            public final void startAll(Iterable<? extends CancellableTask<?>> operations) {
                for (CancellableTask<?> operation : operations) {
                    operation.start(OperationScheduler.this.executor);
                }
            }

            @Override
            public Object invoke(Object operations) {
                startAll((Iterable) operations);
                return Unit.INSTANCE;
            }
        }
        final OperationStarter operationStarter = new OperationStarter();

        final class HasActiveOperationsSatisfy extends Lambda implements Function0 {
            HasActiveOperationsSatisfy() {
                super(0);
            }

            /**
             * Merges the backup and analysis maps and returns true at the first task reporting
             * started; keeps a restore from starting alongside them.
             */
            public final boolean hasStartedOperations() {
                for (CancellableTask<?> operation : MapsKt.plus(OperationScheduler.this.backupOperations, OperationScheduler.this.analysisOperations).values()) {
                    if (operation.isStarted()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public Object invoke() {
                return hasStartedOperations();
            }
        }
        final HasActiveOperationsSatisfy activeOperations = new HasActiveOperationsSatisfy();

        // Runs the restore alone; otherwise runs either the analysis or the backup operations, never both at once
        final class SchedulerLoop extends Lambda implements Function0 {
            SchedulerLoop() {
                super(0);
            }

            /**
             * Runs forever under lock: each pass cleans up, decides what may start, then waits;
             * wait() releases lock so callers can register work, and any notifyAll on it triggers
             * the next pass.
             */
            public final void run() {
                try {
                    synchronized (OperationScheduler.this.lock) {
                        while (true) {
                            timber.log.Timber.d("Checking operation states");
                            timber.log.Timber.d("Analysis operations active: " + OperationScheduler.this.analysisOperations.size());
                            timber.log.Timber.d("Backup operations active: " + OperationScheduler.this.backupOperations.size());

                            // Taken before cleanup so completion fires only on the pass that
                            // empties the maps: with one backup task left and now finished, this
                            // is true and the maps below are empty, so it emits once; later passes
                            // start empty and emit nothing.
                            final boolean atOnceActive = !OperationScheduler.this.analysisOperations.isEmpty() || !OperationScheduler.this.backupOperations.isEmpty();
                            FinishedOperationRemover.INSTANCE.removeFinished(OperationScheduler.this.analysisOperations.values());
                            FinishedOperationRemover.INSTANCE.removeFinished(OperationScheduler.this.backupOperations.values());
                            timber.log.Timber.d("Analysis operations active after cleanup: " + OperationScheduler.this.analysisOperations.size());
                            timber.log.Timber.d("Backup operations active after cleanup: " + OperationScheduler.this.backupOperations.size());

                            if (OperationScheduler.this.analysisOperations.isEmpty()
                                    && OperationScheduler.this.backupOperations.isEmpty()
                                    && atOnceActive) {
                                OperationScheduler.this.completionSubject.onNext(Unit.INSTANCE);
                            }

                            // The restore is started only while no analysis or backup task has
                            // started; its result is published on every pass, and once it reports
                            // finished both restore fields are reset.
                            CancellableTask<RestoreResult> operation = OperationScheduler.this.restoreOperation;
                            if (operation != null) {
                                timber.log.Timber.d("Checking restore operation state");
                                if (!activeOperations.hasStartedOperations()) {
                                    timber.log.Timber.d("Starting the restore operation");
                                    operation.start(OperationScheduler.this.executor);
                                }
                                operation.publishResult();
                                if (operation.isFinished()) {
                                    OperationScheduler.this.restoreOperation = null;
                                    OperationScheduler.this.restoreActive = false;
                                }
                            }

                            // A postponed restore is promoted only after the current one is gone
                            // and nothing else has started; the stores are cleared first, then the
                            // queued actions re-add their selections, so the new task sees only
                            // the requests queued for it.
                            CancellableTask<RestoreResult> postponed = OperationScheduler.this.postponedRestore;
                            if (postponed != null) {
                                timber.log.Timber.d("Postponed operation found");
                                if (OperationScheduler.this.restoreOperation == null && !activeOperations.hasStartedOperations()) {
                                    timber.log.Timber.d("Starting the postponed restore operation");
                                    OperationScheduler.this.restoreOperation = postponed;
                                    OperationScheduler.this.postponedRestore = null;
                                    OperationScheduler.this.clearStatusStores();
                                    for (Function0<Unit> callback : OperationScheduler.this.pendingCallbacks) {
                                        callback.invoke();
                                    }
                                    OperationScheduler.this.pendingCallbacks.clear();
                                    postponed.start(OperationScheduler.this.executor);
                                }
                            }
                            // While any restore exists no analysis or backup task is started; when
                            // both maps hold tasks and neither group has started, analysis wins,
                            // and backup tasks wait until no analysis task has started.
                            if (OperationScheduler.this.restoreOperation == null) {
                                if (!OperationScheduler.this.analysisOperations.isEmpty() && OperationScheduler.this.backupOperations.values().stream().allMatch(attemptBackupCompletable -> !attemptBackupCompletable.isStarted())) {
                                    timber.log.Timber.d("Starting analysis operations");
                                    operationStarter.startAll(OperationScheduler.this.analysisOperations.values());
                                } else if (!OperationScheduler.this.backupOperations.isEmpty() && OperationScheduler.this.analysisOperations.values().stream().allMatch(attemptBackupCompletable -> !attemptBackupCompletable.isStarted())) {
                                    timber.log.Timber.d("Starting backup operations");
                                    operationStarter.startAll(OperationScheduler.this.backupOperations.values());
                                }
                            }
                            timber.log.Timber.d("Operation state check complete");
                            // Releases lock until a notifyAll from a caller or from the executor's
                            // afterExecute hook.
                            OperationScheduler.this.lock.wait();
                        }
                    }
                } catch (Throwable throwable) {
                    // Rethrows the original throwable unwrapped, including a checked
                    // InterruptedException from wait(), which ends the thread.
                    throw rethrow(throwable);
                }
            }

            @Override
            public Object invoke() {
                run();
                // run() only ever leaves by throwing, so this statement is never reached.
                throw null;
            }

            /**
             * The generic cast is erased at runtime, letting a checked throwable pass through
             * without a throws clause.
             */
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        // Kotlin's thread helper: started at once, not a daemon, no custom class loader, and a
        // non-positive priority leaves the default priority unchanged.
        ThreadsKt.thread(true, false, null, "OperationSchedulerThread", -1, new SchedulerLoop());
    }

    @Override
    public void start() {
        // Delegates to publishChanges on the resource-kind store; stop() does the same for the
        // repository-object store.
        analysisStatusStore.publishChanges();
    }

    @Override
    public void stop() {
        backupStatusStore.publishChanges();
    }

    @Override
    public synchronized Single<RestoreResult> restoreRepositoryObjects(
            final String destinationItemId,
            final Set<RepositoryObjectRef> ids,
            final UiRestoreParams uiRestoreParams) {

        // Adding the chosen objects to the object store is wrapped in an action because
        // scheduleRestoreTask decides whether it runs now or when a postponed restore is promoted.
        final class RestoreSelectedItemsAction extends Lambda<Unit> implements Function0<Unit> {
            RestoreSelectedItemsAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                backupStatusStore.schedule(destinationItemId, ids, uiRestoreParams);
                return Unit.INSTANCE;
            }
        }

        return scheduleRestoreTask(new RestoreSelectedItemsAction());
    }

    @Override
    public Completable getAllProgress() {
        Completable completable;
        synchronized (this.lock) {
            timber.log.Timber.i("Stopping all analysis only operations");
            // Cancels every analysis task and merges their completables; the tasks stay in the map
            // until the loop finds them finished.
            completable = stopOperations(this.analysisOperations.values());
        }
        return completable;
    }

    @Override
    public void reset() {
        // Cancels the current restore, if any, and wakes the loop so it can publish the outcome
        // and clear restoreOperation once the task reports finished.
        timber.log.Timber.i("Stopping restore");
        synchronized (this.lock) {
            final CancellableTask<RestoreResult> restoreCompletable = this.restoreOperation;
            if (restoreCompletable != null) {
                restoreCompletable.cancel();
            }
            this.lock.notifyAll();
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public Completable applyChanges(
            final String destinationItemId,
            final char[] password)
            throws InterruptedException {
        // Only whether a password was given is logged, never its content.
        timber.log.Timber.i("scheduleBackup(" + destinationItemId + ", with" + (password == null ? "out" : "") + " password)");
        // false selects the backup map and a full backup task.
        return scheduleOperation(destinationItemId, password, false);
    }

    @Override
    public Flowable<Map<String, RestoreOptionData<ResourceKey>>> getBackupStates() {
        Flowable<Map<String, RestoreOptionData<ResourceKey>>> asFlowable;
        synchronized (this.lock) {
            // The returned Flowable follows the resource-kind store; getRepositoryObjectStates
            // returns the object store's.
            asFlowable = this.analysisStatusStore.asFlowable();
        }
        return asFlowable;
    }

    @Override
    public void clearStates() {
        backupStatusStore.clear();
    }

    @Override
    public Completable getProgress(String destinationId) {
        Completable completable;
        synchronized (this.lock) {
            timber.log.Timber.i("Stopping analysis only operation for id: " + destinationId);
            // An id with no analysis task gives an already completed Completable.
            completable = stopOperation(this.analysisOperations, destinationId);
        }
        return completable;
    }

    @Override
    public Flowable<Map<String, RestoreOptionData<RepositoryObjectRef>>> getRepositoryObjectStates() {
        Flowable<Map<String, RestoreOptionData<RepositoryObjectRef>>> asFlowable;
        synchronized (this.lock) {
            asFlowable = this.backupStatusStore.asFlowable();
        }
        return asFlowable;
    }

    @Override
    public Completable getChangeType(final String destinationId) {
        timber.log.Timber.i("Stopping backup for id: " + destinationId);
        // stopOperation takes lock itself, so no outer synchronized block is needed here.
        return stopOperation(this.backupOperations, destinationId);
    }

    @Override
    public void release() {
        analysisStatusStore.clear();
    }

    @Override
    public Single<RestoreResult> restoreBackupObjects(
            final String destinationItemId,
            final Set<ResourceKey> types,
            final UiRestoreParams uiRestoreParams) {
        final class RestoreSelectedTypesAction extends Lambda<Unit> implements Function0<Unit> {
            RestoreSelectedTypesAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                // Same deferral as in restoreRepositoryObjects, but into the resource-kind store.
                analysisStatusStore.schedule(destinationItemId, types, uiRestoreParams);
                return Unit.INSTANCE;
            }
        }

        return scheduleRestoreTask(new RestoreSelectedTypesAction());
    }

    @Override
    public boolean isRunning() {
        boolean z;
        synchronized (this) {
            CancellableTask<RestoreResult> operation = this.restoreOperation;
            // True only once the restore task reports started; a restore still waiting for
            // analysis or backup tasks gives false.
            z = operation != null && operation.isStarted();
        }
        return z;
    }

    @Override
    public Completable waitForProgress(String destinationItemId) throws InterruptedException {
        timber.log.Timber.i("scheduleAnalysis(" + destinationItemId + ")");
        // Analysis never takes a password; true selects the analysis map.
        return scheduleOperation(destinationItemId, null, true);
    }

    @Override
    public boolean isActive() {
        boolean b2;
        synchronized (this.lock) {
            // Concatenates both value collections and checks each task; tasks that are queued but
            // not started do not count.
            b2 = CollectionsKt.plus(this.backupOperations.values(), this.analysisOperations.values()).stream().anyMatch(attemptBackupCompletable -> attemptBackupCompletable.isStarted());
        }
        return b2;
    }

    @Override
    public boolean isUpToDate(String destinationId) {
        boolean containsKey;
        synchronized (this.lock) {
            // True while a backup task for the id sits in the map, until the loop removes it as
            // finished.
            containsKey = this.backupOperations.containsKey(destinationId);
        }
        return containsKey;
    }

    private final Completable scheduleOperation(
            final String destinationItemId,
            final char[] password,
            final boolean analysisOnly)
            throws InterruptedException {
        synchronized (this.lock) {
            final Map<String, CancellableTask<Unit>> operations = analysisOnly ? this.analysisOperations : this.backupOperations;
            // A repeated id gets the existing task's completable, so repeat requests share one
            // task and a later password goes unused.
            final CancellableTask<Unit> operationCompletable = operations.get(destinationItemId);
            if (operationCompletable != null) {
                return operationCompletable.getCompletable();
            }
            final UnmeteredNetworkWaiter networkWaiter = new UnmeteredNetworkWaiter(context);
            // The wrapper needs the built BackupTask, so the task receives its own wrapper through
            // a one-slot queue filled right after; the queue is new and empty, so put does not
            // block.
            final BlockingQueue<CancellableTask> bq = new ArrayBlockingQueue<>(1);
            CancellableTask operation = new CancellableTask(new BackupTask(networkWaiter, bq, this, analysisOnly, destinationItemId, password));
            operations.put(destinationItemId, operation);
            bq.put(operation);
            // The loop starts the task on a later pass, once no restore exists and the other group
            // has nothing started.
            lock.notifyAll();
            return operation.getCompletable();
        }
    }

    // While a finished restore is still being wrapped up, new selections go into a postponed restore
    private final Single<RestoreResult> scheduleRestoreTask(final Function0<Unit> operation) {
        // All three cases run under lock, so reading restoreOperation and restoreActive cannot
        // interleave with collectRestoreResult setting restoreActive.
        synchronized (this.lock) {
            final class RestoreTaskFactory extends Lambda<CancellableTask<RestoreResult>>
                    implements Function0<CancellableTask<RestoreResult>> {
                RestoreTaskFactory() {
                    super(0);
                }

                @Override
                public CancellableTask<RestoreResult> invoke() {
                    final class RestoreTask extends Lambda<RestoreResult> implements Function0<RestoreResult> {
                        RestoreTask() {
                            super(0);
                        }

                        @Override
                        public RestoreResult invoke() {
                            try {
                                return collectRestoreResult();
                            } catch (Exception e) {
                                // The exception as caught, before any cause is unwrapped, picks
                                // the store reselection: a CancelException calls selectAll on both
                                // stores, anything else selectDiscovered.
                                Throwable error = e;
                                if (error instanceof CancelException) {
                                    analysisStatusStore.selectAll();
                                    backupStatusStore.selectAll();
                                } else {
                                    analysisStatusStore.selectDiscovered();
                                    backupStatusStore.selectDiscovered();
                                }
                                // A RuntimeException with a cause is replaced by that cause before
                                // mapping, so an InterruptedException wrapped in a
                                // RuntimeException still becomes a CancelException.
                                if (error instanceof RuntimeException) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        error = cause;
                                    }
                                }
                                if (error instanceof InterruptedException) {
                                    error = new CancelException("Operation cancelled by interruption", error);
                                } else if (!(error instanceof CancelException) && !(error instanceof RestoreException)) {
                                    error = new RestoreException(null, error, 1, null);
                                }
                                throw rethrow(error);
                            }
                        }

                        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                            throw (T) thrown;
                        }
                    }

                    return new CancellableTask<>(new RestoreTask());
                }
            }

            RestoreTaskFactory restoreTaskFactory = new RestoreTaskFactory();
            // No restore exists: start from empty stores, record the selection, create the task
            // and wake the loop to start it.
            if (this.restoreOperation == null) {
                clearStatusStores();
                operation.invoke();
                this.restoreOperation = restoreTaskFactory.invoke();
                this.lock.notifyAll();
                return this.restoreOperation.getCompletionSingle();
            }

            // The running restore has already found its stores empty and is returning, so the
            // selection is queued as an action for a postponed task, created once and shared by
            // later calls in this window.
            if (this.restoreActive) {
                this.pendingCallbacks.add(operation);
                if (this.postponedRestore == null) {
                    this.postponedRestore = restoreTaskFactory.invoke();
                }
                return this.postponedRestore.getCompletionSingle();
            }
            // The running restore is still draining: the selection goes straight into the stores
            // for its next snapshot, and the caller shares the current task's single.
            operation.invoke();
            return this.restoreOperation.getCompletionSingle();
        }
    }

    /**
     * Cancels the task for the id and wakes the loop; the task stays in the map until the loop
     * finds it finished, and a missing task or a null completable both give
     * Completable.complete().
     */
    private final Completable stopOperation(Map<String, ? extends CancellableTask<?>> stores, final String destinationId) {
        Completable completable;
        synchronized (this.lock) {
            final CancellableTask<?> task = stores.get(destinationId);
            if (task != null) {
                task.cancel();
                this.lock.notifyAll();
                completable = task.getCompletable();
                if (completable == null) {
                    completable = Completable.complete();
                }
            } else {
                completable = Completable.complete();
            }
        }
        return completable;
    }

    private final Completable stopOperations(Iterable<? extends CancellableTask<?>> ol) {
        Completable merged;
        synchronized (this.lock) {
            for (CancellableTask<?> next : ol) {
                next.cancel();
            }
            this.lock.notifyAll();
            // collectionSizeOrDefault takes the size of a Collection, or 10 for other iterables;
            // the merged Completable ends when every task's completable does, and at once for an
            // empty group.
            Collection<Completable> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ol, 10));
            for (CancellableTask<?> item : ol) {
                destination.add(item.getCompletable());
            }
            merged = Completable.merge(destination);
        }
        return merged;
    }

    /**
     * Used before a restore begins, so selections left from an earlier one are not replayed.
     */
    private final void clearStatusStores() {
        synchronized (this.lock) {
            this.analysisStatusStore.clear();
            this.backupStatusStore.clear();
            Unit unit = Unit.INSTANCE;
        }
    }

    // Restores pending selections until none are left, then marks the restore as wrapping up
    private final RestoreResult collectRestoreResult() {
        // All counts start at zero, and each restore call's result is merged in.
        RestoreResult result = new RestoreResult(0, 0, 0);
        while (true) {
            Pair<Map<String, Map<ResourceKey, RestoreMode>>, Map<String, Map<RepositoryObjectRef, RestoreMode>>> pending;
            // Checking for empty stores and setting restoreActive happen in one locked block, so a
            // selection made afterwards goes to pendingCallbacks and not into stores this loop no
            // longer reads; the restore calls below run without the lock.
            synchronized (this.lock) {
                Map<String, Map<ResourceKey, RestoreMode>> analysisStatuses = this.analysisStatusStore.snapshot();
                Map<String, Map<RepositoryObjectRef, RestoreMode>> backupStatuses = this.backupStatusStore.snapshot();

                if (analysisStatuses.isEmpty() && backupStatuses.isEmpty()) {
                    this.restoreActive = true;
                    pending = null;
                } else {
                    pending = new Pair<>(analysisStatuses, backupStatuses);
                }
            }
            if (pending == null) {
                return result;
            }
            final Map<String, Map<ResourceKey, RestoreMode>> analysisStores = pending.component1();
            final Map<String, Map<RepositoryObjectRef, RestoreMode>> backupStores = pending.component2();
            for (Map.Entry<String, Map<ResourceKey, RestoreMode>> e : analysisStores.entrySet()) {
                final String destinationItemId = e.getKey();
                final Map<ResourceKey, RestoreMode> storeMap = e.getValue();
                final Destination destination = this.destinationManager.findItem(destinationItemId);
                // Groups the selected keys by backup object id in first-seen order: {A/k1, A/k2,
                // B/k1} gives A with {k1, k2} and B with {k1}.
                final Map<Credentials, List<Pair<ResourceKey, RestoreMode>>> pairsByObject = new LinkedHashMap<>();
                for (Pair<ResourceKey, RestoreMode> pair : MapsKt.toList(storeMap)) {
                    final Credentials objectId = pair.component1().getBackupObjectId();
                    List<Pair<ResourceKey, RestoreMode>> group = pairsByObject.get(objectId);
                    if (group == null) {
                        group = new ArrayList<>();
                        pairsByObject.put(objectId, group);
                    }
                    group.add(pair);
                }
                final Map<Credentials, Map<ResourceKey, RestoreMode>> modesByObject = new LinkedHashMap<>(MapsKt.mapCapacity(pairsByObject.size()));
                for (Map.Entry<Credentials, List<Pair<ResourceKey, RestoreMode>>> group : pairsByObject.entrySet()) {
                    modesByObject.put(group.getKey(), MapsKt.toMap(group.getValue()));
                }
                // For each backup object, kinds are split by skipDuplicates into at most two
                // restoreBackup calls; skipDeleted holds the last entry's value, so one flag
                // applies to both calls.
                for (Map.Entry<Credentials, Map<ResourceKey, RestoreMode>> e2 : modesByObject.entrySet()) {
                    final Credentials backupObjectId = e2.getKey();
                    final Map<ResourceKey, RestoreMode> resourceKinds = e2.getValue();
                    final Set<ResourceKind> dupKinds = new LinkedHashSet<>();
                    final Set<ResourceKind> noDupKinds = new LinkedHashSet<>();
                    boolean skipDeleted = false;
                    for (Map.Entry<ResourceKey, RestoreMode> entry : resourceKinds.entrySet()) {
                        final ResourceKind resourceKind = entry.getKey().getResourceKind();
                        final RestoreMode restoreMode = entry.getValue();
                        (restoreMode.getSkipDuplicates() ? dupKinds : noDupKinds).add(resourceKind);
                        skipDeleted = restoreMode.getSkipDeleted();
                    }
                    if (!dupKinds.isEmpty()) {
                        result = result.merge(destination.getNetworkInfo().restoreBackup(backupObjectId, dupKinds, true, skipDeleted));
                    }
                    if (!noDupKinds.isEmpty()) {
                        result = result.merge(destination.getNetworkInfo().restoreBackup(
                                backupObjectId,
                                noDupKinds,
                                false,
                                skipDeleted));
                    }
                    // Each object's keys go back to the store via addItems right after its calls,
                    // before the next object is restored.
                    synchronized (this.lock) {
                        this.analysisStatusStore.addItems(destinationItemId, resourceKinds.keySet());
                        Unit unit = Unit.INSTANCE;
                    }
                }
            }
            // Object selections per destination are split the same way into at most two restore
            // calls, with skipDeleted again taken from the last entry.
            for (Map.Entry<String, Map<RepositoryObjectRef, RestoreMode>> entry : backupStores.entrySet()) {
                final String destinationItemId2 = entry.getKey();
                final Map<RepositoryObjectRef, RestoreMode> storeMap2 = entry.getValue();
                final Destination item = this.destinationManager.findItem(destinationItemId2);
                final Set<Credentials> dupObjects = new LinkedHashSet<>();
                final Set<Credentials> noDupObjects = new LinkedHashSet<>();
                boolean skipDeleted = false;
                for (final Map.Entry<RepositoryObjectRef, RestoreMode> e3 : storeMap2.entrySet()) {
                    final Credentials repositoryObjectId = e3.getKey().getRepositoryObjectId();
                    final RestoreMode restoreMode = e3.getValue();
                    (restoreMode.getSkipDuplicates() ? dupObjects : noDupObjects).add(repositoryObjectId);
                    skipDeleted = restoreMode.getSkipDeleted();
                }
                if (!dupObjects.isEmpty()) {
                    result = result.merge(item.getNetworkInfo().restore(dupObjects, true, skipDeleted));
                }
                if (!noDupObjects.isEmpty()) {
                    result = result.merge(item.getNetworkInfo().restore(noDupObjects, false, skipDeleted));
                }
                // Keys are reported only after both calls return; an exception from a call leaves
                // them unreported and reaches RestoreTask's handler.
                synchronized (this.lock) {
                    this.backupStatusStore.addItems(destinationItemId2, storeMap2.keySet());
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
    }
}
