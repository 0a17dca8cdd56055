package com.ralrorel.mobile.service.worker.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * A manual backup of one destination (BackupWorkParams in its input), or the backup that a settings change calls for.
 */
public final class ManualBackupWorker extends BaseBackupWorker {

    public ManualBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
