package com.ralrorel.mobile.service.worker.workers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.backup.FinishingWorkData;
import com.ralrorel.mobile.service.backup.control.DestinationBackupManager;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.backup.info.BackupNotifier;
import com.ralrorel.mobile.service.backup.info.MainThreadCallbackHandler;
import com.ralrorel.mobile.service.backup.info.MessengerRegistry;
import com.ralrorel.mobile.service.backup.info.WorkType;

/**
 * Base of the WorkManager workers that run a backup. WorkManager creates a worker by its (Context, WorkerParameters)
 * constructor; App's component then injects the backup engine, and doWork runs the backup or analysis of the
 * destinations that the work's params name (BackupWorkParams) through it, in the foreground.
 */
public abstract class BaseBackupWorker extends Worker {

    private static final int NOTIFICATION_ID = 0x4b1;

    public BackupNotifier workerHelper;

    public DestinationBackupManager backupManager;

    public BackupWorkUpdater workUpdater;

    public BackupInfoMarker backupTaskHelper;

    public DestinationSettings settingsInteractor;

    protected BaseBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        App.Companion.getComponent().injectBaseBackupWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        BackupWorkParams params = BackupWorkParams.fromWorkerData(getInputData());
        String workName = getInputData().getString(BackupWorkParams.WORK_NAME_KEY);
        timber.log.Timber.i("Work [%s] runs %s", workName, params);
        Result result = Result.success();
        try {
            if (!params.isManual() && backupTaskHelper.isBackupPaused()) {
                timber.log.Timber.i("Backups are paused, work [%s] skipped", workName);
            } else {
                setForegroundAsync(new ForegroundInfo(NOTIFICATION_ID,
                        workerHelper.buildNotification(WorkType.BACKUP, null, null, null)));
                backupManager.handleWork(params);
                if (params.isManual() && isStopped()) {
                    workUpdater.onManualBackupInterrupted();
                }
            }
        } catch (RuntimeException e) {
            timber.log.Timber.e(e, "Work [%s] failed", workName);
            if (params.isManual()) {
                workUpdater.onManualBackupFailed();
            }
            result = Result.failure();
        } finally {
            backupManager.onBackupWorkFinished();
            Messenger messenger = MessengerRegistry.INSTANCE.unregister(params.getMessengerId());
            MainThreadCallbackHandler.Companion.sendCompletion(messenger);
        }
        // with continuous backup off the update cancels every BACKUP-tagged work, this running manual one too
        if (!params.isManual() || settingsInteractor.isContinuousBackup()) {
            workUpdater.updateWorks(new FinishingWorkData(workName, false));
        }
        return result;
    }

    @Override
    public void onStopped() {
        timber.log.Timber.i("Work stopped, its backups are cancelled");
        backupManager.cancelBackup(false, null, new Messenger(new Handler(Looper.getMainLooper())));
    }
}
