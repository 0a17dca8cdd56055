package com.ralrorel.mobile.service.worker.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * A backup of every destination due that resumes after a pause or an interrupted manual backup.
 */
public final class OneTimeBackupWorker extends BaseBackupWorker {

    public OneTimeBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
