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
import kotlin.r;
import kotlin.s.j0;
import kotlin.y.d.k_2;

public final class BackupInfoMarker {
  private final DestinationRepository destinationManager;

  private final DestinationSettings settingsInteractor;

  public BackupInfoMarker(DestinationRepository destinationManager,
      DestinationSettings settingsInteractor) {
    k_2.f(destinationManager, "destinationManager");
    k_2.f(settingsInteractor, "settingsInteractor");
    this.destinationManager = destinationManager;
    this.settingsInteractor = settingsInteractor;
  }

  public final boolean hasIncompleteBackup() {
    Iterator iterator = this.destinationManager.getItems().iterator();

    Destination destinationItem;
    BackupInfo info;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      destinationItem = (Destination) iterator.next();
      info = destinationItem.getLocalStorage().getInfo();
    } while (!BackupResourcesKt.hasNotBackedUpResources(info));

    return true;
  }

  /**
   *  Returns true if all non-local destination items' backups finished successfully
   */
  public final boolean allBackupsFinishedSuccessfully() {
    boolean lastBackupSuccess;
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (true) {
      if (iterator.hasNext()) {
        Destination destinationItem = (Destination) iterator.next();

        k.a.a.a(("Check for successfully finish, " + "destinationItems: [" + destinationItem + "] " + "with info: [" + destinationItem.getLocalStorage().getInfo() + ']'));
        if (destinationItem.getLocalStorage().getInfo().getLastBackupFailureType() == LastOperationType.NONE || destinationItem.getType() == DestinationType.LOCAL) {
          continue;
        }

        k.a.a.e("Backups have not finished successfully.");
        lastBackupSuccess = false;
        break;
      } else {
        k.a.a.e("Backups have finished successfully.");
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
    List<Long> startAtTimes = new ArrayList<>();

    for (Destination destinationItem : destinationManager.getItems()) {
      BackupInfo backupInfo = destinationItem.getLocalStorage().findInfo();

      startAtTimes.add(backupInfo != null ? backupInfo.getStartAt() : null);
    }

    long latestTime = -1L;

    for (Long time : startAtTimes) {
      if (time != null && latestTime < time) {
        latestTime = time;
      }
    }

    k.a.a.a("Get pause end time: [" + latestTime + ']');
    return latestTime;
  }

  public final boolean isBackupPaused() {
    boolean paused = this.getPauseEndTime() <= 0L ? false : true;
    k.a.a.a("Is backup paused: [" + paused + ']');

    return paused;
  }

  /**
   *  Returns the next scheduled start time of the destination item,
   *  or null if there is none or the item is disabled
   */
  public final Long getNextScheduledTime(String destinationItemId) {
    k_2.f(destinationItemId, "destinationItemId");
    Long nextTime = null;
    BackupInfo info = destinationManager.findItem(destinationItemId).getLocalStorage().findInfo();

    if (info != null) {
      Long startAt = info.getStartAt();

      if (startAt != null) {
        startAt.longValue();
        if (!info.isDisabled()) {
          nextTime = startAt;
        }
      }

      k.a.a.a(("Get next scheduled time: [" + nextTime + ']'));
    }

    return nextTime;
  }

  public final void markFailed(String destinationItemId, long failedAt, boolean manual,
      boolean intermittent) {
    k_2.f(destinationItemId, "destinationItemId");
    k.a.a.e("Marked destination item " + destinationItemId + " operation as failed at " + failedAt + ". Manual: " + manual
        + ", intermittent: " + intermittent);
    destinationManager.findItem(destinationItemId).getLocalStorage().update(new FailureAction(manual));
  }

  public final void markInitialJobStarted(String destinationItemId, boolean keepResources) {
    k_2.f(destinationItemId, "destinationItemId");
    k.a.a.a("Requested to mark the destination item " + destinationItemId + " initial job started");
    destinationManager.findItem(destinationItemId).getLocalStorage().update(new InitialJobStartedAction(keepResources));
  }

  public final void markSuccessful(String destinationItemId) {
    k_2.f(destinationItemId, "destinationItemId");
    k.a.a.e("Marked destination item " + destinationItemId + " operation as successful");
    destinationManager.findItem(destinationItemId).getLocalStorage().update(new SuccessAction());
  }

  public final void markPaused(PauseType pauseType,
      String destinationItemId) {
    k_2.f(pauseType, "pauseType");
    k_2.f(destinationItemId, "destinationItemId");
    k.a.a.a(("Requested to mark the destination item " + destinationItemId + " paused with type " + pauseType));
    if (!settingsInteractor.isMetered())
      return;

    destinationManager.findItem(destinationItemId).getLocalStorage().update(new PauseAction(pauseType));
  }

  /**
   *  Drops unselected resources from the backed up ones and marks the items
   *  that still have resources to back up for the initial backup
   */
  public final void markInitialBackups() {
    k.a.a.a("Requested to mark the destination items for the initial backups");
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (iterator.hasNext()) {
      Destination destinationItem = (Destination) iterator.next();

      destinationItem.getLocalStorage().update(new MarkInitialBackupAction());
    }

  }

  public final void pauseAll(PauseType pauseType) {
    k_2.f(pauseType, "pauseType");
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (iterator.hasNext()) {
      Destination destinationItem = (Destination) iterator.next();

      this.markPaused(pauseType, destinationItem.getId());
    }

  }

  public final void updateAfterSettingsChange() {
    k.a.a.a("Updating after changing continuous backup settings");
    Iterator iterator = this.destinationManager.getItems().iterator();

    while (iterator.hasNext()) {
      Destination destinationItem = (Destination) iterator.next();

      destinationItem.getLocalStorage().update(new SettingsChangeAction());
    }

  }

  private static final class FailureAction extends kotlin.y.d.l implements kotlin.y.c.l {
    private final boolean manual;

    FailureAction(boolean manual) {
      super(1);
      this.manual = manual;
    }

    public final void apply(BackupInfo info) {
      k_2.f(info, "info");
      info.setPauseType(PauseType.NONE);
      info.setStartAt(0L);
      info.setDisabled(info.getStartAt() == null);
      info.setLastBackupFailureType(manual ? LastOperationType.AFTER_MANUAL_OPERATION
          : LastOperationType.AFTER_AUTOMATIC_OPERATION);
      info.setAttempts(info.getAttempts() + 1);
      info.setUpdatedAt(System.currentTimeMillis());
    }

    @Override
    public Object h(Object o) {
      apply((BackupInfo) o);
      return r.a;
    }
  }

  private static final class InitialJobStartedAction extends kotlin.y.d.l implements kotlin.y.c.l {
    private final boolean keepResources;

    InitialJobStartedAction(boolean keepResources) {
      super(1);
      this.keepResources = keepResources;
    }

    public final void apply(BackupInfo info) {
      k_2.f(info, "info");
      if (!keepResources) {
        k.a.a.a("Setting backed up resources to " + ResourceKind.Companion.toResourceSet(info.getDesiredResources()) + ", were: "
            + ResourceKind.Companion.toResourceSet(info.getBackedUpResources()));
        info.setInitialJobStarted(true);
        info.setBackedUpResources(info.getDesiredResources());
      }
      info.setPauseType(PauseType.NONE);
      info.setStartAt(null);
      info.setDisabled(false);
      info.setUpdatedAt(System.currentTimeMillis());
    }

    @Override
    public Object h(Object o) {
      apply((BackupInfo) o);
      return r.a;
    }
  }

  private final class SuccessAction extends kotlin.y.d.l implements kotlin.y.c.l {
    SuccessAction() {
      super(1);
    }

    public final void apply(BackupInfo info) {
      k_2.f(info, "info");
      info.setPauseType(PauseType.NONE);
      info.setLastBackupFailureType(LastOperationType.NONE);
      info.setAttempts(0);
      info.setStartAt(settingsInteractor.isMetered() && BackupResourcesKt.hasNotBackedUpResources(info) ? Long.valueOf(0L) : null);
      info.setDisabled(false);
      info.setUpdatedAt(System.currentTimeMillis());
    }

    @Override
    public Object h(Object o) {
      apply((BackupInfo) o);
      return r.a;
    }
  }

  private static final class PauseAction extends kotlin.y.d.l implements kotlin.y.c.l {
    private final PauseType pauseType;

    PauseAction(PauseType pauseType) {
      super(1);
      this.pauseType = pauseType;
    }

    public final void apply(BackupInfo info) {
      k_2.f(info, "info");
      long now = System.currentTimeMillis();
      info.setPauseType(pauseType);
      info.setLastBackupFailureType(LastOperationType.NONE);
      info.setAttempts(0);
      Long startAt = null;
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
          throw new NoWhenBranchMatchedException();
      }
      info.setStartAt(startAt);
      info.setDisabled(pauseType == PauseType.STOP);
      info.setUpdatedAt(now);
    }

    @Override
    public Object h(Object o) {
      apply((BackupInfo) o);
      return r.a;
    }
  }

  private final class MarkInitialBackupAction extends kotlin.y.d.l implements kotlin.y.c.l {
    MarkInitialBackupAction() {
      super(1);
    }

    public final void apply(BackupInfo info) {
      k_2.f(info, "info");
      if (!info.isInitialJobStarted()) {
        return;
      }
      Set desiredResources = ResourceKind.Companion.toResourceSet(info.getDesiredResources());
      Set backedUpResources = ResourceKind.Companion.toResourceSet(info.getBackedUpResources());
      // Resources that are backed up but no longer desired
      Collection unselected = j0.f(backedUpResources, desiredResources);
      if (!unselected.isEmpty()) {
        Set remaining = kotlin.s.l.R(backedUpResources, desiredResources);
        k.a.a.a("Resources " + unselected + " were unselected, setting backed up resources to " + remaining);
        info.setBackedUpResources(ResourceKind.Companion.fromResourceSet(remaining));
      }
      if (settingsInteractor.isMetered() && info.getLastBackupFailureType() == LastOperationType.NONE
          && BackupResourcesKt.hasNotBackedUpResources(info) && info.getPauseType() == PauseType.NONE) {
        k.a.a.a("Marked " + info.getDestinationItemId() + " for the initial backup");
        info.setStartAt(0L);
      }
    }

    @Override
    public Object h(Object o) {
      apply((BackupInfo) o);
      return r.a;
    }
  }

  private final class SettingsChangeAction extends kotlin.y.d.l implements kotlin.y.c.l {
    SettingsChangeAction() {
      super(1);
    }

    public final void apply(BackupInfo info) {
      k_2.f(info, "info");
      if (!settingsInteractor.isMetered()) {
        info.setPauseType(PauseType.NONE);
      }
      if (settingsInteractor.isMetered()
          || !j0.e(new LastOperationType[]{LastOperationType.UNFINISHED_MANUAL_OPERATION,
          LastOperationType.AFTER_MANUAL_OPERATION}).contains(info.getLastBackupFailureType())) {
        info.setStartAt(settingsInteractor.isMetered() && BackupResourcesKt.hasNotBackedUpResources(info) ? Long.valueOf(0L) : null);
        info.setDisabled(false);
      }
    }

    @Override
    public Object h(Object o) {
      apply((BackupInfo) o);
      return r.a;
    }
  }
}
