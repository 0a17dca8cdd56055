/*
 * Exposes the backup commands callers use: pause handling, setting changes, starting and
 * cancelling a destination backup, and reading a destination's next scheduled time. Each command
 * is logged and then forwarded to the BackupWorkUpdater given at construction. That updater also
 * supplies the update stream, which is captured once and handed out unchanged. Schedule reads go
 * to BackupInfoMarker instead, wrapped in a Single so the lookup runs only when subscribed.
 */
package com.ralrorel.mobile.service.backup;

import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.util.Result;

import io.reactivex.Single;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class BackupController {
  private final BackupWorkUpdater backupWorksManager;

  private final BackupInfoMarker backupInfoMarker;

  /**
   * Captured once in the constructor, so every caller of getStateFlow shares this same Flowable
   * instead of asking the updater again.
   */
  private final io.reactivex.Flowable<Unit> stateFlow;

  public BackupController(BackupWorkUpdater backupWorksManager, BackupInfoMarker backupInfoMarker) {
    Intrinsics.checkNotNullParameter(backupWorksManager, "backupWorksManager");
    Intrinsics.checkNotNullParameter(backupInfoMarker, "backupInfoMarker");
    this.backupWorksManager = backupWorksManager;
    this.backupInfoMarker = backupInfoMarker;
    this.stateFlow = backupWorksManager.getUpdates();
  }

  /**
   *  Returns the updates stream of the backup works manager
   */
  public final io.reactivex.Flowable<Unit> getStateFlow() {
    return stateFlow;
  }

  /**
   * Forwards the pause request unchanged; how each PauseType is acted on is up to the updater.
   */
  public final void handlePause(PauseType pauseType, String destinationId) {
    Intrinsics.checkNotNullParameter(pauseType, "pauseType");
    Intrinsics.checkNotNullParameter(destinationId, "destinationId");
    timber.log.Timber.d(("Handle pause or cancellation " + "with pauseType: [" + pauseType + "] for destination: [" + destinationId + ']'));
    backupWorksManager.handlePause(pauseType, destinationId);
  }

  /**
   *  Passes the changed setting to the backup works manager
   */
  public final void onSettingChanged(BackupSetting setting) {
    Intrinsics.checkNotNullParameter(setting, "setting");
    timber.log.Timber.d(("On setting: [" + setting + "] changed."));
    backupWorksManager.onSettingChanged(setting);
  }

  /**
   *  Starts backup to the specified destination with an optional password,
   *  which may be saved
   */
  public final io.reactivex.Completable startBackup(String destinationId, char[] password, boolean savePassword) {
    Intrinsics.checkNotNullParameter(destinationId, "destinationId");
    // Only whether a password was supplied is logged, never its characters; a null password is
    // passed through as it is.
    timber.log.Timber.d(("Back up with completable for destination: [" + destinationId + "], " + "password not null: [" + (password != null) + "], " + "savePassword: [" + savePassword + ']'));

    return backupWorksManager.startDestinationBackup(destinationId, password, savePassword);
  }

  /**
   *  Cancels backup to the specified destination
   */
  public final io.reactivex.Completable cancelBackup(String destinationId) {
    timber.log.Timber.d(("Cancel with completable for destination: [" + destinationId + ']'));

    // The returned Completable comes straight from the updater's queueDestinationSync for this id.
    return backupWorksManager.queueDestinationSync(destinationId);
  }

  public final Single<Result<Long>> fetchBackupInfo(String destinationItemId) {
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    Single<Result<Long>> single;

    // Single.fromCallable defers the lookup, so it runs on the subscribing thread and again for
    // each subscription; the possibly null Long is turned into the Result by RxUtilsKt.toOption.
    single = Single.fromCallable(new Callable<Result<Long>>() {
      @Override
      public final Result<Long> call() {
        return RxUtilsKt.toOption(backupInfoMarker.getNextScheduledTime(destinationItemId));
      }
    });
    // Asserts that fromCallable produced a non-null Single before returning it.
    Intrinsics.checkNotNullExpressionValue(single, "Single.fromCallable {\n  \u2026nItemId).toOption()\n    }");
    return single;
  }
}
