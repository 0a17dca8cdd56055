/*
 * Tracks the analyze, hashes, backup, restore and migration runs of one backup destination as a
 * bounded history of ProgressTracker states, and pushes each change to tagged observers. Each
 * lifecycle callback appends a tracker or extends the current one while holding the object lock.
 * It then schedules an asynchronous BackupInfo refresh on the IO scheduler and notifies observers
 * with the whole history. observeProgress turns those notifications into two Flowables: one for
 * process type or state changes and one for new statistics. During a backup, a timer re-dispatches
 * the latest backup statistic when no fresh one has arrived within the check interval, and finish
 * keeps a size-by-resource map in step with the storage repository.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.backupstate.OperationStatistics.OperationType;
import com.ralrorel.mobile.entity.AccountInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.exception.BackupException;
import com.ralrorel.mobile.exception.PermissionsException;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.util.PremiumObservable;
import com.ralrorel.mobile.util.Observer;
import com.ralrorel.mobile.wrm.backup.WrmBackupException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import timber.log.Timber;

public final class BackupSessionTracker extends ProcessController {
   /**
    * Despite its name, this holds the wall-clock time in milliseconds of the last onBackupProgress
    * call. It is volatile because the watchdog timer thread reads it through getLastActivityTime.
    */
   private volatile long checkIntervalMs;
   /**
    * Fixed at 500 ms and used twice: as the watchdog period and as the staleness threshold that
    * triggers a re-send.
    */
   private final long checkIntervalMs2;
   private final AccountStatsSource dashboardStorage;
   private final String destinationItemArchiveId;
   private final String destinationItemId;
   private final InfoProvider backupInfoStorage;
   private final StorageRepository backupStateWatcher;
   private Timer timer;
   private TimerTask watchdogTask;
   /**
    * Within this class the list never becomes empty: the constructor seeds one IDLE entry, and
    * BoundedStateList evicts only when it already holds eight, before appending. So getLast and
    * getTracker always find an element.
    */
   private final LinkedList<ProgressTracker> states;
   /**
    * Mutable backing map, filled only by finish; resourcesToBackupByGroups is a read-only view of
    * it, so readers of getBytesByType see each refill.
    */
   private final Map<ResourceKind, Long> resourcesByGroup;
   private final Map<ResourceKind, Long> resourcesToBackupByGroups;
   /**
    * Accumulated by setStartTime and drained to zero by getTotalSize.
    */
   private long pendingElapsedMs;

   public BackupSessionTracker(AccountStatsSource dashboardStorage, String destinationItemId, String destinationItemArchiveId, StorageRepository backupStateWatcher, InfoProvider backupInfoStorage) {
      super();
      this.dashboardStorage = dashboardStorage;
      this.destinationItemId = destinationItemId;
      this.destinationItemArchiveId = destinationItemArchiveId;
      this.backupStateWatcher = backupStateWatcher;
      this.backupInfoStorage = backupInfoStorage;
      this.checkIntervalMs2 = 500L;
      BoundedStateList stateList = new BoundedStateList();
      stateList.add(new ProgressTracker(ProcessType.IDLE, ProcessState.IDLE));
      this.states = stateList;
      this.resourcesByGroup = new LinkedHashMap<>();
      this.resourcesToBackupByGroups = Collections.unmodifiableMap(this.resourcesByGroup);
   }

   /**
    * These static accessors let the anonymous and local classes below reach private state through
    * an explicit instance.
    */
   public static final InfoProvider getBackupInfoStorage(BackupSessionTracker $this) {
      return $this.backupInfoStorage;
   }

   public static final Map getResourcesByGroup(BackupSessionTracker $this) {
      return $this.resourcesByGroup;
   }

   public static final AccountStatsSource getDashboardStorage(BackupSessionTracker $this) {
      return $this.dashboardStorage;
   }

   public static final String getDestinationItemArchiveId(BackupSessionTracker $this) {
      return $this.destinationItemArchiveId;
   }

   public static final String getDestinationItemId(BackupSessionTracker $this) {
      return $this.destinationItemId;
   }

   public static final ProgressTracker getLastBackupProgressState(BackupSessionTracker $this) {
      return $this.findLastBackupProgressState();
   }

   /**
    * Returns the last-activity timestamp stored in checkIntervalMs, not an interval.
    */
   public static final long getLastActivityTime(BackupSessionTracker $this) {
      return $this.checkIntervalMs;
   }

   public static final long getCheckIntervalMs(BackupSessionTracker $this) {
      return $this.checkIntervalMs2;
   }

   /**
    * A fatal error records ProcessState.ERROR and a non-fatal one NON_FATAL_ERROR; either way the
    * throwable rides on a RESTORE statistic attached to the new tracker.
    */
   private final synchronized void reportRestoreError(Throwable thrw, boolean isFatal) {
      Timber.e(thrw, "Restore error id=" + this.destinationItemId + " " + thrw + ". (" + thrw.getCause() + ")");
      LinkedList<ProgressTracker> states = this.states;
      ProgressTracker tracker = new ProgressTracker(ProcessType.RESTORE, isFatal ? ProcessState.ERROR : ProcessState.NON_FATAL_ERROR);
      OperationStatistics progress = this.createProgress(OperationType.RESTORE);
      progress.setError(thrw);
      tracker.addProgress(progress);
      this.updateBackupInfo(false, false);
      states.add(tracker);
      this.publishStates();
   }

   /**
    * Same shape as reportRestoreError, but for ANALYZE; onError passes isFatal true and
    * onNonFatalError passes false.
    */
   private final synchronized void reportAnalyzeError(Throwable thrw, boolean isFatal) {
      Timber.e(thrw, "analyzeError id=" + this.destinationItemId + " fatal=" + isFatal + " " + thrw);
      LinkedList<ProgressTracker> states = this.states;
      ProgressTracker tracker = new ProgressTracker(ProcessType.ANALYZE, isFatal ? ProcessState.ERROR : ProcessState.NON_FATAL_ERROR);
      OperationStatistics progress = this.createProgress(OperationType.ANALYZE);
      progress.setError(thrw);
      tracker.addProgress(progress);
      this.updateBackupInfo(false, false);
      states.add(tracker);
      this.publishStates();
   }

   /**
    * Walks the history from newest to oldest and returns the first BACKUP tracker in PROGRESS
    * state, or null. Because of that, an older PROGRESS entry is still found after an ERROR or
    * FINISH entry has been appended.
    */
   private final ProgressTracker findLastBackupProgressState() {
      List<ProgressTracker> states = this.states;
      ListIterator<ProgressTracker> iterator = states.listIterator(states.size());

      while (iterator.hasPrevious()) {
         ProgressTracker it = iterator.previous();
         if (it.getProcessType() == ProcessType.BACKUP && it.getProcessState() == ProcessState.PROGRESS) {
            return it;
         }
      }

      return null;
   }

   /**
    * With no observers nothing is marked changed or sent; otherwise every observer receives the
    * whole history list.
    */
   private final synchronized void publishStates() {
      if (this.observerCount() == 0) {
         return;
      }

      this.markChanged();
      this.notifyObservers(this.states);
   }

   private final void startWatchdog() {
      // Cancelling any existing timer first keeps at most one watchdog running per tracker.
      this.stopWatchdog();
      // Re-sends the last backup progress when no fresh progress arrived within the check interval.
      this.watchdogTask = new TimerTask() {
         @Override
         public void run() {
            // Locks the same monitor as the synchronized callbacks, so the staleness check and
            // re-dispatch cannot interleave with a real progress update. Re-entry into
            // onBackupProgress on this thread is allowed because Java monitors are reentrant.
            synchronized (BackupSessionTracker.this) {
               long checkTime = System.currentTimeMillis();
               // Example: last activity at 1000 and a check at 1500 gives 500, which is not
               // greater than 500, so nothing is sent; a check at 2000 gives 1000 and re-sends.
               if (checkTime - BackupSessionTracker.getLastActivityTime(BackupSessionTracker.this) > BackupSessionTracker.getCheckIntervalMs(BackupSessionTracker.this)) {
                  ProgressTracker lastBackupState = BackupSessionTracker.getLastBackupProgressState(BackupSessionTracker.this);
                  OperationStatistics lastProgress = lastBackupState != null ? lastBackupState.getLastProgress() : null;
                  OperationStatistics copy = lastProgress != null ? lastProgress.copy() : null;
                  if (copy != null) {
                     // The copy gets the current time as its start time before being dispatched
                     // like a real update. If it routes to onBackupProgress, that call also
                     // refreshes the last-activity time, so the next re-send comes one interval
                     // later.
                     copy.setStartTime(checkTime);
                     lastProgress = copy;
                  } else {
                     lastProgress = null;
                  }

                  if (lastProgress != null) {
                     BackupSessionTracker.this.dispatchProgress(lastProgress);
                  }
               }
            }

         }
      };
      Timer timer = new Timer();
      this.timer = timer;
      // The first check runs one interval after scheduling, then repeats at the same fixed rate.
      timer.scheduleAtFixedRate(this.watchdogTask, this.checkIntervalMs2, this.checkIntervalMs2);
   }

   /**
    * Calls markStopped on the newest BACKUP PROGRESS tracker, if any. Warning, failure and finish
    * call it before appending their own entry.
    */
   private final void finishLastBackupProgress() {
      ProgressTracker lastBackupState = this.findLastBackupProgressState();
      if (lastBackupState != null) {
         lastBackupState.markStopped();
      }

   }

   /**
    * With a null argument it falls back to the newest BACKUP PROGRESS tracker; onBackupProgress
    * passes the tracker it just created.
    */
   private final void finishProgressState(ProgressTracker lastBackupState) {
      if (lastBackupState == null) {
         lastBackupState = this.findLastBackupProgressState();
      }

      if (lastBackupState != null) {
         lastBackupState.markStarted();
      }

   }

   /**
    * Both fields are nulled so a later startWatchdog creates a fresh Timer; a cancelled
    * java.util.Timer cannot accept new tasks.
    */
   private final void stopWatchdog() {
      Timer timer = this.timer;
      if (timer != null) {
         timer.cancel();
      }

      this.timer = null;
      TimerTask watchdogTask = this.watchdogTask;
      if (watchdogTask != null) {
         watchdogTask.cancel();
      }

      this.watchdogTask = null;
   }

   /**
    * Runs on the IO scheduler so callers holding the lock do not wait on storage. fillArchiveId is
    * true only from onPasswordRequired, and clearError only from prepare. Every call refreshes the
    * update time and resets the dashboard storage.
    */
   private final void updateBackupInfo(final boolean fillArchiveId, final boolean clearError) {
      Schedulers.io().scheduleDirect((Runnable)(new Runnable() {
         @Override
         public final void run() {
            final class BackupInfoUpdate extends Lambda<Unit> implements Function1<BackupInfo, Unit> {
               BackupInfoUpdate() {
                  super(1);
               }

               public final void update(BackupInfo backupInfo) {
                  // The archive id is written only when the stored one is empty, so an existing id
                  // is never overwritten.
                  if (fillArchiveId && backupInfo.getArchiveId().length() == 0) {
                     backupInfo.setArchiveId(BackupSessionTracker.getDestinationItemArchiveId(BackupSessionTracker.this));
                  }

                  if (clearError) {
                     backupInfo.setError(FailureReason.NONE);
                  }

                  backupInfo.setUpdateTime(System.currentTimeMillis());
               }

               @Override
               public Unit invoke(BackupInfo backupInfo) {
                  this.update(backupInfo);
                  return Unit.INSTANCE;
               }
            }
            BackupSessionTracker.getBackupInfoStorage(BackupSessionTracker.this).getAsync(new BackupInfoUpdate());
            BackupSessionTracker.getDashboardStorage(BackupSessionTracker.this).reset();
         }
      }));
   }

   @Override
   public OperationStatistics createProgress(OperationType type) {
      // Each statistic is created with this tracker as its owner.
      return new OperationStatistics(type, this);
   }

   @Override
   public AccountInfo createEntry(boolean returnNullOnError, PlatformInfoProvider accountInfoResolver) {
      return this.dashboardStorage.fetchAccount(returnNullOnError, accountInfoResolver);
   }

   @Override
   public Map<ResourceKind, Long> getBytesByType() {
      return this.resourcesToBackupByGroups;
   }

   @Override
   public GroupsSelfBrand loadGroups(boolean returnNullOnError, PlatformInfoProvider accountInfoResolver) {
      return this.dashboardStorage.fetchGroups(returnNullOnError, accountInfoResolver);
   }

   @Override
   public ProgressTracker getTracker() {
      // Returns the newest history entry, which always exists because the list is seeded and never
      // emptied here.
      return kotlin.collections.CollectionsKt.last(this.states);
   }

   @Override
   public List<ProgressTracker> getTrackers() {
      // Returns the live history list rather than a snapshot.
      return this.states;
   }

   @Override
   public synchronized void prepare() {
      Timber.i("idle id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.IDLE, ProcessState.IDLE));
      this.updateBackupInfo(false, true);
      this.publishStates();
   }

   @Override
   public void cancel() {
      this.dashboardStorage.reset();
   }

   /**
    * Adds to the pending total rather than replacing it; e.g. calls with 200 and 300 leave 500 for
    * the next getTotalSize.
    */
   @Override
   public void setStartTime(long startTime) {
      pendingElapsedMs = startTime + pendingElapsedMs;
   }

   @Override
   public Pair<Flowable<ProgressTracker>, Flowable<OperationStatistics>> observeProgress(final String tag) {
      Timber.d("startWatching by " + tag);
      // Emitters arrive only when each Flowable is subscribed; until then the observer finds null
      // and skips emitting. A later subscription replaces the stored emitter, so only the latest
      // subscriber of each stream receives items.
      final AtomicReference processChangeEmitterRef = new AtomicReference();
      final AtomicReference progressEmitterRef = new AtomicReference();
      this.addObserverWithTag(tag, (Observer)(new Observer() {
         // Last values this observer saw; each notification compares against them to decide what
         // to emit.
         private ProcessType processType;
         private ProcessState processState;
         private OperationStatistics lastStatistic;
         private final String observerTag;

         {
            this.observerTag = tag;
         }

         @Override
         public void update(PremiumObservable o, Object arg) {
            ProgressTracker currentState = BackupSessionTracker.this.getTracker();
            OperationStatistics lastProgress = currentState.getLastProgress();
            OperationStatistics currentStatistic = lastProgress != null ? lastProgress.copy() : null;
            boolean stateChanged = this.processType != currentState.getProcessType() || this.processState != currentState.getProcessState();
            // Intrinsics.areEqual is a null-safe equals, so null to null counts as unchanged.
            boolean statisticChanged = !Intrinsics.areEqual(this.lastStatistic, currentStatistic);
            this.processType = currentState.getProcessType();
            this.processState = currentState.getProcessState();
            this.lastStatistic = currentStatistic;
            FlowableEmitter emitter;
            // A null statistic is never emitted, even when it differs from the cached one.
            if (statisticChanged && currentStatistic != null) {
               emitter = (FlowableEmitter)progressEmitterRef.get();
               if (emitter != null) {
                  emitter.onNext(currentStatistic);
               }
            }

            // Emits only on a change of type or state. Extra progress within the same BACKUP
            // PROGRESS tracker therefore shows up on the statistics stream only.
            if (stateChanged) {
               emitter = (FlowableEmitter)processChangeEmitterRef.get();
               if (emitter != null) {
                  emitter.onNext(currentState);
               }
            }

         }

         @Override
         public void onRemoved() {
            // Completes both streams when the observer is removed, so subscribers do not hang.
            FlowableEmitter emitter = (FlowableEmitter)progressEmitterRef.get();
            if (emitter != null) {
               emitter.onComplete();
            }

            emitter = (FlowableEmitter)processChangeEmitterRef.get();
            if (emitter != null) {
               emitter.onComplete();
            }

         }

         @Override
         public String getObserverTag() {
            return this.observerTag;
         }
      }));
      // LATEST keeps only the newest item when a subscriber falls behind, which suits state and
      // progress snapshots.
      Flowable<ProgressTracker> processChange = Flowable.create(new ProcessChangeSubscriber<>(processChangeEmitterRef), BackpressureStrategy.LATEST);
      Flowable<OperationStatistics> progress = Flowable.create(new ProgressSubscriber<>(progressEmitterRef), BackpressureStrategy.LATEST);
      return new Pair<>(processChange, progress);
   }

   @Override
   public void setMessage(String tag) {
      Timber.d("stopWatching by " + tag);
      this.removeObserverByTag(tag);
   }

   /**
    * Read-and-reset: a second call with no setStartTime in between returns 0.
    */
   @Override
   public long getTotalSize() {
      long result = this.pendingElapsedMs;
      this.pendingElapsedMs = 0L;
      return result;
   }

   @Override
   public void dispatchProgress(OperationStatistics progress) {
      // Routes by statistic type to the matching progress handler; any other type, MIGRATION
      // included, reaches default and throws NoWhenBranchMatchedException.
      switch (progress.getType()) {
         case ANALYZE:
            this.onProgress(progress);
            break;
         case BACKUP:
            this.onBackupProgress(progress);
            break;
         case HASHES:
            this.onHashesProgress(progress);
            break;
         case RESTORE:
            this.onRestoreProgress(progress);
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

   }

   @Override
   public Flowable<AccountInfo> observeEntries(PlatformInfoProvider accountInfoResolver) {
      return this.dashboardStorage.observeAccount(accountInfoResolver);
   }

   @Override
   public void finish() {
      // Each emission clears and refills the backing map, so it mirrors the latest sizes exactly,
      // with no stale keys from earlier emissions.
      this.backupStateWatcher.observeSizes(this.destinationItemId).subscribeOn(Schedulers.io()).subscribe(new Consumer<Map<ResourceKind, Long>>() {
         @Override
         public final void accept(Map<ResourceKind, Long> map) {
            BackupSessionTracker.getResourcesByGroup(BackupSessionTracker.this).clear();
            Map resourcesByGroup = BackupSessionTracker.getResourcesByGroup(BackupSessionTracker.this);
            resourcesByGroup.putAll(map);

            // A failure while saving stats is logged and swallowed so the size subscription stays
            // alive; an error from the stream itself ends watching.
            try {
               BackupSessionTracker.getBackupInfoStorage(BackupSessionTracker.this).getAsync(new SaveStatsAction(map));
            } catch (Exception e) {
               Timber.e("An unexpected exception during updateBackupInfo: " + BackupSessionTracker.getDestinationItemId(BackupSessionTracker.this) + ", " + e + ", ignore this and continue watching...");
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable t) {
            Timber.e(t, "An unexpected exception during watchAnalyzedResourcesToBackup: " + BackupSessionTracker.getDestinationItemId(BackupSessionTracker.this) + ", can not continue watching");
         }
      });
   }

   @Override
   public synchronized void start() {
      Timber.i("Migration start id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.MIGRATION, ProcessState.START));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public synchronized void onStarted() {
      Timber.i("Restore start id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.RESTORE, ProcessState.START));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public synchronized void fail(Throwable throwable, boolean isFatal) {
      Timber.e(throwable, "Migration error id=" + this.destinationItemId + " " + throwable);
      LinkedList<ProgressTracker> states = this.states;
      ProgressTracker tracker = new ProgressTracker(ProcessType.MIGRATION, isFatal ? ProcessState.ERROR : ProcessState.NON_FATAL_ERROR);
      OperationStatistics progress = this.createProgress(OperationType.MIGRATION);
      progress.setError(throwable);
      tracker.addProgress(progress);
      this.updateBackupInfo(false, false);
      states.add(tracker);
      this.publishStates();
   }

   @Override
   public synchronized void onStart() {
      Timber.i("analyzeStart id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.ANALYZE, ProcessState.START));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   /**
    * Reuses the newest tracker when it is already BACKUP PROGRESS; otherwise it appends one,
    * refreshes BackupInfo and starts the watchdog. Every call then records the statistic and the
    * activity time. Example: two calls in a row after backup START create one PROGRESS tracker
    * holding both statistics.
    */
   public synchronized void onBackupProgress(OperationStatistics progress) {
      ProgressTracker lastTracker = this.states.getLast();
      if (lastTracker == null || lastTracker.getProcessType() != ProcessType.BACKUP || lastTracker.getProcessState() != ProcessState.PROGRESS) {
         ProgressTracker progressTracker = new ProgressTracker(ProcessType.BACKUP, ProcessState.PROGRESS);
         this.states.add(progressTracker);
         this.updateBackupInfo(false, false);
         this.startWatchdog();
         this.finishProgressState(progressTracker);
      }

      this.states.getLast().addProgress(progress);
      // This timestamp is what keeps the watchdog from re-sending while real progress keeps
      // arriving.
      this.checkIntervalMs = System.currentTimeMillis();
      this.publishStates();
   }

   @Override
   public synchronized void onProgress(OperationStatistics progress) {
      ProgressTracker lastTracker = this.states.getLast();
      if (lastTracker == null || lastTracker.getProcessType() != ProcessType.ANALYZE || lastTracker.getProcessState() != ProcessState.PROGRESS) {
         this.states.add(new ProgressTracker(ProcessType.ANALYZE, ProcessState.PROGRESS));
         this.updateBackupInfo(false, false);
      }

      this.states.getLast().addProgress(progress);
      this.publishStates();
   }

   @Override
   public void onFailed(Throwable throwable) {
      this.reportRestoreError(throwable, true);
   }

   /**
    * Same reuse-or-append rule as onProgress, for HASHES.
    */
   public synchronized void onHashesProgress(OperationStatistics progress) {
      ProgressTracker lastTracker = this.states.getLast();
      if (lastTracker == null || lastTracker.getProcessType() != ProcessType.HASHES || lastTracker.getProcessState() != ProcessState.PROGRESS) {
         this.states.add(new ProgressTracker(ProcessType.HASHES, ProcessState.PROGRESS));
         this.updateBackupInfo(false, false);
      }

      this.states.getLast().addProgress(progress);
      this.publishStates();
   }

   @Override
   public void onError(Throwable throwable) {
      this.reportAnalyzeError(throwable, true);
   }

   @Override
   public synchronized void onStarted2() {
      Timber.i("hashesStart id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.HASHES, ProcessState.START));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public synchronized void onFinish() {
      Timber.i("analyzeSuccess id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.ANALYZE, ProcessState.FINISH));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   /**
    * Same reuse-or-append rule, for RESTORE.
    */
   public synchronized void onRestoreProgress(OperationStatistics progress) {
      ProgressTracker lastTracker = this.states.getLast();
      if (lastTracker == null || lastTracker.getProcessType() != ProcessType.RESTORE || lastTracker.getProcessState() != ProcessState.PROGRESS) {
         this.states.add(new ProgressTracker(ProcessType.RESTORE, ProcessState.PROGRESS));
         this.updateBackupInfo(false, false);
      }

      this.states.getLast().addProgress(progress);
      this.publishStates();
   }

   @Override
   public synchronized void stop() {
      Timber.i("Migration success id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.MIGRATION, ProcessState.FINISH));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public synchronized void onWarning(Throwable throwable) {
      // Permission problems are logged without a stack trace; anything else includes it.
      String errorMessage = "backupWarning id=" + this.destinationItemId + " " + throwable;
      if (throwable instanceof PermissionsException) {
         Timber.e(errorMessage);
      } else {
         Timber.e(throwable, errorMessage);
      }

      // The watchdog is stopped before appending. Otherwise a later tick would still find the
      // older PROGRESS tracker and re-dispatch into onBackupProgress, which would append a new
      // BACKUP PROGRESS after this entry.
      this.stopWatchdog();
      this.finishLastBackupProgress();
      LinkedList<ProgressTracker> states = this.states;
      // Records the warning as BACKUP PERMISSIONS_REQUIRED with the throwable attached.
      ProgressTracker tracker = new ProgressTracker(ProcessType.BACKUP, ProcessState.PERMISSIONS_REQUIRED);
      OperationStatistics progress = this.createProgress(OperationType.BACKUP);
      progress.setError(throwable);
      tracker.addProgress(progress);
      this.updateBackupInfo(false, false);
      states.add(tracker);
      this.publishStates();
   }

   @Override
   public synchronized void onError2(Throwable throwable) {
      Timber.e(throwable, "hashesError id=" + this.destinationItemId);
      LinkedList<ProgressTracker> states = this.states;
      ProgressTracker tracker = new ProgressTracker(ProcessType.HASHES, ProcessState.ERROR);
      OperationStatistics progress = this.createProgress(OperationType.HASHES);
      progress.setError(throwable);
      tracker.addProgress(progress);
      this.updateBackupInfo(false, false);
      states.add(tracker);
      this.publishStates();
   }

   @Override
   public synchronized void onFinished2() {
      Timber.i("hashesSuccess id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.HASHES, ProcessState.FINISH));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public void onCancelled(Throwable throwable) {
      this.reportRestoreError(throwable, false);
   }

   @Override
   public void onNonFatalError(Throwable throwable) {
      this.reportAnalyzeError(throwable, false);
   }

   @Override
   public synchronized void setStatistics(OperationStatistics progress) {
      ProgressTracker lastTracker = this.states.getLast();
      if (lastTracker == null || lastTracker.getProcessType() != ProcessType.MIGRATION || lastTracker.getProcessState() != ProcessState.PROGRESS) {
         this.states.add(new ProgressTracker(ProcessType.MIGRATION, ProcessState.PROGRESS));
         this.updateBackupInfo(false, false);
      }

      this.states.getLast().addProgress(progress);
      this.publishStates();
   }

   @Override
   public synchronized void onPermissionsRequired() {
      Timber.i("backupSuccess id=" + this.destinationItemId);
      this.stopWatchdog();
      this.finishLastBackupProgress();
      ProgressTracker progressTracker = new ProgressTracker(ProcessType.BACKUP, ProcessState.FINISH);
      this.states.add(progressTracker);
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public synchronized void onFinished() {
      Timber.i("Restore success id=" + this.destinationItemId);
      this.states.add(new ProgressTracker(ProcessType.RESTORE, ProcessState.FINISH));
      this.updateBackupInfo(false, false);
      this.publishStates();
   }

   @Override
   public synchronized void onPasswordRequired() {
      Timber.i("backupStart id=" + this.destinationItemId);
      ProgressTracker progressTracker = new ProgressTracker(ProcessType.BACKUP, ProcessState.START);
      this.states.add(progressTracker);
      this.updateBackupInfo(true, false);
      this.publishStates();
   }

   @Override
   public synchronized void onFailure(Throwable throwable) {
      String errorMessage = "backupError id=" + this.destinationItemId + " " + throwable;
      // The cause is used only in the log text. A WrmBackupException falls back to itself when it
      // has no cause, while a BackupException's cause may be null.
      Throwable cause;
      if (throwable instanceof WrmBackupException) {
         cause = throwable.getCause();
         if (cause == null) {
            cause = throwable;
         }
      } else if (throwable instanceof BackupException) {
         cause = throwable.getCause();
      } else {
         cause = throwable;
      }

      if (throwable instanceof PermissionsException) {
         Timber.e(errorMessage);
      } else {
         Timber.e(throwable, errorMessage + " with cause: " + cause);
      }

      // Same ordering as onWarning: stop the watchdog and mark the running tracker stopped before
      // appending BACKUP ERROR.
      this.stopWatchdog();
      this.finishLastBackupProgress();
      LinkedList<ProgressTracker> states = this.states;
      ProgressTracker tracker = new ProgressTracker(ProcessType.BACKUP, ProcessState.ERROR);
      OperationStatistics progress = this.createProgress(OperationType.BACKUP);
      progress.setError(throwable);
      tracker.addProgress(progress);
      this.updateBackupInfo(false, false);
      states.add(tracker);
      this.publishStates();
   }
}
