package com.ralrorel.mobile.service.backup;

import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.util.Result;

import f.a.t;

import java.util.concurrent.Callable;

import kotlin.r;
import kotlin.y.d.k_2;

public final class BackupController {
  private final BackupWorkUpdater backupWorksManager;

  private final BackupInfoMarker backupInfoMarker;

  private final f.a.h_2<r> stateFlow;

  public BackupController(BackupWorkUpdater backupWorksManager, BackupInfoMarker backupInfoMarker) {
    k_2.f(backupWorksManager, "backupWorksManager");
    k_2.f(backupInfoMarker, "backupInfoMarker");
    this.backupWorksManager = backupWorksManager;
    this.backupInfoMarker = backupInfoMarker;
    this.stateFlow = backupWorksManager.getUpdates();
  }

  /**
   *  Returns the updates stream of the backup works manager
   */
  public final f.a.h_2<r> getStateFlow() {
    return stateFlow;
  }

  public final void handlePause(PauseType pauseType, String destinationId) {
    k_2.f(pauseType, "pauseType");
    k_2.f(destinationId, "destinationId");
    timber.log.Timber.d(("Handle pause or cancellation " + "with pauseType: [" + pauseType + "] for destination: [" + destinationId + ']'));
    backupWorksManager.handlePause(pauseType, destinationId);
  }

  /**
   *  Passes the changed setting to the backup works manager
   */
  public final void onSettingChanged(BackupSetting setting) {
    k_2.f(setting, "setting");
    timber.log.Timber.d(("On setting: [" + setting + "] changed."));
    backupWorksManager.onSettingChanged(setting);
  }

  /**
   *  Starts backup to the specified destination with an optional password,
   *  which may be saved
   */
  public final f.a.b_2 startBackup(String destinationId, char[] password, boolean savePassword) {
    k_2.f(destinationId, "destinationId");
    timber.log.Timber.d(("Back up with completable for destination: [" + destinationId + "], " + "password not null: [" + (password != null) + "], " + "savePassword: [" + savePassword + ']'));

    return backupWorksManager.startDestinationBackup(destinationId, password, savePassword);
  }

  /**
   *  Cancels backup to the specified destination
   */
  public final f.a.b_2 cancelBackup(String destinationId) {
    timber.log.Timber.d(("Cancel with completable for destination: [" + destinationId + ']'));

    return backupWorksManager.queueDestinationSync(destinationId);
  }

  public final t<Result<Long>> fetchBackupInfo(String destinationItemId) {
    k_2.f(destinationItemId, "destinationItemId");
    t<Result<Long>> single;

    single = t.l(new Callable<Result<Long>>() {
      @Override
      public final Result<Long> call() {
        return RxUtilsKt.toOption(backupInfoMarker.getNextScheduledTime(destinationItemId));
      }
    });
    k_2.b(single, "Single.fromCallable {\n  \u2026nItemId).toOption()\n    }");
    return single;
  }
}
