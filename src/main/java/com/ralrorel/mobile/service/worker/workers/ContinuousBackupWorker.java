package com.ralrorel.mobile.service.worker.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * The continuous backup: runs when the watched content changes (trigger work) or after a pause, for every destination due.
 */
public final class ContinuousBackupWorker extends BaseBackupWorker {

    public ContinuousBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
