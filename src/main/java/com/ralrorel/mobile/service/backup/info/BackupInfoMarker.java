/*
 * Reads and rewrites the BackupInfo kept in each destination's local storage, which decides when
 * each destination's next backup may start. Query methods iterate over the DestinationRepository
 * items and read their BackupInfo directly. The mark and bulk methods build a small action object
 * and pass it to the storage's getAsync, which invokes it with the BackupInfo to change. In those
 * actions, startAt 0 marks a destination as due, a positive startAt set by pausing is what
 * isBackupPaused counts, and a null startAt or a set disabled flag means no next scheduled time.
 * Continuous-backup mode, read from DestinationSettings, gates pausing and whether the due marker
 * is set.
 */
package com.ralrorel.mobile.service.backup.info;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.BackupInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BackupInfoMarker {
  private final DestinationRepository destinationManager;

  private final DestinationSettings settingsInteractor;

  public BackupInfoMarker(DestinationRepository destinationManager,
      DestinationSettings settingsInteractor) {
    Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
    Intrinsics.checkNotNullParameter(settingsInteractor, "settingsInteractor");
    this.destinationManager = destinationManager;
    this.settingsInteractor = settingsInteractor;
  }

  /**
   * Stops at the first destination whose desired resources are not all backed up and returns true;
   * it returns false for an empty repository or when every destination is complete.
   */
  public final boolean hasIncompleteBackup() {
    Iterator iterator = this.destinationManager.getItems().iterator();

    Destination destinationItem;
    BackupInfo info;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      destinationItem = (Destination) iterator.next();
      info = destinationItem.getLocalStorage().requireInfo();
    } while (!BackupResourcesKt.hasNotBackedUpResources(info));

    return true;
  }

  /**
   *  Returns true if all non-local destination items' backups finished successfully
   */
  public final boolean allBackupsFinishedSuccessfully() {
    // Local destinations are skipped whatever their status, as are destinations whose failure type
    // is NONE; the first other destination ends the loop with false. With no destinations, or only
    // local ones, the result is true.
    boolean lastBackupSuccess;
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (true) {
      if (iterator.hasNext()) {
        Destination destinationItem = (Destination) iterator.next();

        timber.log.Timber.d(("Check for successfully finish, " + "destinationItems: [" + destinationItem + "] " + "with info: [" + destinationItem.getLocalStorage().requireInfo() + ']'));
        if (destinationItem.getLocalStorage().requireInfo().getLastBackupFailureType() == LastOperationType.NONE || destinationItem.getType() == DestinationType.LOCAL) {
          continue;
        }

        timber.log.Timber.i("Backups have not finished successfully.");
        lastBackupSuccess = false;
        break;
      } else {
        timber.log.Timber.i("Backups have finished successfully.");
        lastBackupSuccess = true;
        break;
      }
    }

    return lastBackupSuccess;
  }

  /**
   *  Returns latest next time for any backup start in millis or -1
   */
  public final long getPauseEndTime() {
    // Uses find rather than requireInfo, so a missing BackupInfo contributes null. The maximum
    // non-null startAt wins; for example, the values null, 0 and 4600000 give 4600000, and all
    // nulls give -1.
    List<Long> startAtTimes = new ArrayList<>();

    for (Destination destinationItem : destinationManager.getItems()) {
      BackupInfo backupInfo = destinationItem.getLocalStorage().find();

      startAtTimes.add(backupInfo != null ? backupInfo.getStartAt() : null);
    }

    long latestTime = -1L;

    for (Long time : startAtTimes) {
      if (time != null && latestTime < time) {
        latestTime = time;
      }
    }

    timber.log.Timber.d("Get pause end time: [" + latestTime + ']');
    return latestTime;
  }

  public final boolean isBackupPaused() {
    // Only a positive end time counts as paused, so both a due marker of 0 and the -1 for no start
    // time read as not paused.
    boolean paused = this.getPauseEndTime() <= 0L ? false : true;
    timber.log.Timber.d("Is backup paused: [" + paused + ']');

    return paused;
  }

  /**
   *  Returns the next scheduled start time of the destination item,
   *  or null if there is none or the item is disabled
   */
  public final Long getNextScheduledTime(String destinationItemId) {
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    Long nextTime = null;
    // A null result covers a missing BackupInfo, an unset startAt and a disabled item; when there
    // is no BackupInfo at all, the log line is skipped.
    BackupInfo info = destinationManager.findItem(destinationItemId).getLocalStorage().find();

    if (info != null) {
      Long startAt = info.getStartAt();

      if (startAt != null) {
        startAt.longValue();
        if (!info.getDisabled()) {
          nextTime = startAt;
        }
      }

      timber.log.Timber.d(("Get next scheduled time: [" + nextTime + ']'));
    }

    return nextTime;
  }

  /**
   * failedAt and intermittent are only logged; the stored change comes from FailureAction, which
   * records only whether the failure followed a manual operation.
   */
  public final void markFailed(String destinationItemId, long failedAt, boolean manual,
      boolean intermittent) {
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    timber.log.Timber.i("Marked destination item " + destinationItemId + " operation as failed at " + failedAt + ". Manual: " + manual
        + ", intermittent: " + intermittent);
    destinationManager.findItem(destinationItemId).getLocalStorage().getAsync(new FailureAction(manual));
  }

  public final void markInitialJobStarted(String destinationItemId, boolean keepResources) {
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    timber.log.Timber.d("Requested to mark the destination item " + destinationItemId + " initial job started");
    destinationManager.findItem(destinationItemId).getLocalStorage().getAsync(new InitialJobStartedAction(keepResources));
  }

  public final void markSuccessful(String destinationItemId) {
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    timber.log.Timber.i("Marked destination item " + destinationItemId + " operation as successful");
    destinationManager.findItem(destinationItemId).getLocalStorage().getAsync(new SuccessAction());
  }

  public final void markPaused(PauseType pauseType,
      String destinationItemId) {
    Intrinsics.checkNotNullParameter(pauseType, "pauseType");
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    timber.log.Timber.d(("Requested to mark the destination item " + destinationItemId + " paused with type " + pauseType));
    // Outside continuous-backup mode the request is logged but nothing is stored, which also makes
    // pauseAll a no-op then.
    if (!settingsInteractor.isContinuousBackup())
      return;

    destinationManager.findItem(destinationItemId).getLocalStorage().getAsync(new PauseAction(pauseType));
  }

  /**
   *  Drops unselected resources from the backed up ones and marks the items
   *  that still have resources to back up for the initial backup
   */
  public final void markInitialBackups() {
    timber.log.Timber.d("Requested to mark the destination items for the initial backups");
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (iterator.hasNext()) {
      Destination destinationItem = (Destination) iterator.next();

      // One action per destination; the action itself leaves alone any destination whose first
      // backup never started.
      destinationItem.getLocalStorage().getAsync(new MarkInitialBackupAction());
    }

  }

  public final void pauseAll(PauseType pauseType) {
    Intrinsics.checkNotNullParameter(pauseType, "pauseType");
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (iterator.hasNext()) {
      Destination destinationItem = (Destination) iterator.next();

      // Goes through markPaused for each destination, so the continuous-backup check runs once per
      // item.
      this.markPaused(pauseType, destinationItem.getId());
    }

  }

  public final void updateAfterSettingsChange() {
    timber.log.Timber.d("Updating after changing continuous backup settings");
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (iterator.hasNext()) {
      Destination destinationItem = (Destination) iterator.next();

      destinationItem.getLocalStorage().getAsync(new SettingsChangeAction());
    }

  }

  /**
   * Static because it needs only its own flag; the actions that read settingsInteractor (success,
   * initial-backup and settings-change) are inner classes instead.
   */
  private static final class FailureAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    private final boolean manual;

    FailureAction(boolean manual) {
      super(1);
      this.manual = manual;
    }

    /**
     * Clears any pause and increments attempts, so attempts counts consecutive failures until
     * SuccessAction or PauseAction resets it to 0.
     */
    public final void apply(BackupInfo info) {
      Intrinsics.checkNotNullParameter(info, "info");
      info.setPauseType(PauseType.NONE);
      info.setStartAt(0L);
      info.setDisabled(info.getStartAt() == null);
      info.setLastBackupFailureType(manual ? LastOperationType.AFTER_MANUAL_OPERATION
          : LastOperationType.AFTER_AUTOMATIC_OPERATION);
      info.setAttempts(info.getAttempts() + 1);
      info.setUpdateTime(System.currentTimeMillis());
    }

    @Override
    public Object invoke(Object o) {
      // Adapts the untyped Function1 that getAsync takes by casting the argument to BackupInfo and
      // returning Unit; the other actions do the same.
      apply((BackupInfo) o);
      return Unit.INSTANCE;
    }
  }

  private static final class InitialJobStartedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    private final boolean keepResources;

    InitialJobStartedAction(boolean keepResources) {
      super(1);
      this.keepResources = keepResources;
    }

    public final void apply(BackupInfo info) {
      Intrinsics.checkNotNullParameter(info, "info");
      // Unless resources are kept, the desired set is taken as backed up and the first-backup flag
      // is set, which later lets MarkInitialBackupAction act on this item; in every case the pause
      // is cleared, the start request removed and the item enabled.
      if (!keepResources) {
        timber.log.Timber.d("Setting backed up resources to " + ResourceKind.Companion.fromInt(info.getDesiredResources()) + ", were: "
            + ResourceKind.Companion.fromInt(info.getBackedUpResources()));
        info.setFirstBackupStarted(true);
        info.setBackedUpResources(info.getDesiredResources());
      }
      info.setPauseType(PauseType.NONE);
      info.setStartAt(null);
      info.setDisabled(false);
      info.setUpdateTime(System.currentTimeMillis());
    }

    @Override
    public Object invoke(Object o) {
      apply((BackupInfo) o);
      return Unit.INSTANCE;
    }
  }

  private final class SuccessAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    SuccessAction() {
      super(1);
    }

    public final void apply(BackupInfo info) {
      Intrinsics.checkNotNullParameter(info, "info");
      info.setPauseType(PauseType.NONE);
      info.setLastBackupFailureType(LastOperationType.NONE);
      info.setAttempts(0);
      // The due marker 0 is set again only in continuous mode when desired resources are still
      // missing; otherwise no start is scheduled.
      info.setStartAt(settingsInteractor.isContinuousBackup() && BackupResourcesKt.hasNotBackedUpResources(info) ? Long.valueOf(0L) : null);
      info.setDisabled(false);
      info.setUpdateTime(System.currentTimeMillis());
    }

    @Override
    public Object invoke(Object o) {
      apply((BackupInfo) o);
      return Unit.INSTANCE;
    }
  }

  private static final class PauseAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    private final PauseType pauseType;

    PauseAction(PauseType pauseType) {
      super(1);
      this.pauseType = pauseType;
    }

    public final void apply(BackupInfo info) {
      Intrinsics.checkNotNullParameter(info, "info");
      // One timestamp serves both the pause end and the update time, so the two agree.
      long now = System.currentTimeMillis();
      info.setPauseType(pauseType);
      info.setLastBackupFailureType(LastOperationType.NONE);
      info.setAttempts(0);
      Long startAt = null;
      // Example at now = 1,000,000 ms: SHORT gives 3,600,000 + 1,000,000 = 4,600,000 and LONG
      // gives 86,400,000 + 1,000,000 = 87,400,000. NONE marks the item due with 0 only if
      // resources are missing, and STOP leaves startAt null and disables the item.
      switch (pauseType) {
        case NONE:
          if (BackupResourcesKt.hasNotBackedUpResources(info)) {
            startAt = 0L;
          }
          break;
        case STOP:
          break;
        case SHORT:
        case LONG:
          startAt = pauseType.getTimeOffset() + now;
          break;
        default:
          // Cannot be reached with the four current constants; a PauseType added without a case
          // here throws at runtime.
          throw new NoWhenBranchMatchedException();
      }
      info.setStartAt(startAt);
      info.setDisabled(pauseType == PauseType.STOP);
      info.setUpdateTime(now);
    }

    @Override
    public Object invoke(Object o) {
      apply((BackupInfo) o);
      return Unit.INSTANCE;
    }
  }

  private final class MarkInitialBackupAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    MarkInitialBackupAction() {
      super(1);
    }

    public final void apply(BackupInfo info) {
      Intrinsics.checkNotNullParameter(info, "info");
      // Items whose first backup never started are skipped entirely, so neither the resource
      // pruning nor the due marker applies to them.
      if (!info.getFirstBackupStarted()) {
        return;
      }
      Set desiredResources = ResourceKind.Companion.fromInt(info.getDesiredResources());
      Set backedUpResources = ResourceKind.Companion.fromInt(info.getBackedUpResources());
      // Resources that are backed up but no longer desired
      Collection unselected = SetsKt.minus(backedUpResources, desiredResources);
      if (!unselected.isEmpty()) {
        // Example: backed up {A, B} and desired {B, C} give unselected {A} and remaining {B}; C is
        // still missing, so the step below may mark the item due.
        Set remaining = kotlin.collections.CollectionsKt.intersect(backedUpResources, desiredResources);
        timber.log.Timber.d("Resources " + unselected + " were unselected, setting backed up resources to " + remaining);
        info.setBackedUpResources(ResourceKind.Companion.toInt(remaining));
      }
      // The due marker is set only in continuous mode, with no recorded failure, resources still
      // missing and no pause; otherwise startAt keeps its value.
      if (settingsInteractor.isContinuousBackup() && info.getLastBackupFailureType() == LastOperationType.NONE
          && BackupResourcesKt.hasNotBackedUpResources(info) && info.getPauseType() == PauseType.NONE) {
        timber.log.Timber.d("Marked " + info.getId() + " for the initial backup");
        info.setStartAt(0L);
      }
    }

    @Override
    public Object invoke(Object o) {
      apply((BackupInfo) o);
      return Unit.INSTANCE;
    }
  }

  private final class SettingsChangeAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    SettingsChangeAction() {
      super(1);
    }

    public final void apply(BackupInfo info) {
      Intrinsics.checkNotNullParameter(info, "info");
      // Leaving continuous mode clears any pause.
      if (!settingsInteractor.isContinuousBackup()) {
        info.setPauseType(PauseType.NONE);
      }
      // The start request and disabled flag are reset except when continuous mode is off and the
      // last failure type is UNFINISHED_MANUAL_OPERATION or AFTER_MANUAL_OPERATION; such items
      // keep their schedule. On reset, startAt becomes 0 only in continuous mode with resources
      // missing, otherwise null.
      if (settingsInteractor.isContinuousBackup()
          || !SetsKt.setOf(new LastOperationType[]{LastOperationType.UNFINISHED_MANUAL_OPERATION,
          LastOperationType.AFTER_MANUAL_OPERATION}).contains(info.getLastBackupFailureType())) {
        info.setStartAt(settingsInteractor.isContinuousBackup() && BackupResourcesKt.hasNotBackedUpResources(info) ? Long.valueOf(0L) : null);
        info.setDisabled(false);
      }
    }

    @Override
    public Object invoke(Object o) {
      apply((BackupInfo) o);
      return Unit.INSTANCE;
    }
  }

  /** The name BackupWorkUpdater calls updateAfterSettingsChange by (continuous backup settings changed). */
  public final void updateAfterContinuousSettingsChange() {
    // Delegates with no extra work.
    updateAfterSettingsChange();
  }
}
