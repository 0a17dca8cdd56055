package com.ralrorel.mobile.service.worker.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.backup.FinishingWorkData;
import com.ralrorel.mobile.service.backup.control.ProtectionTask;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;

/**
 * The periodic check whether the phone's data is protected (J23): runs the component's ProtectionTask (analysis of
 * the data not yet backed up, and its notifications), then lets the works updater keep or cancel the check.
 */
public final class CheckProtectionWorker extends Worker {

    public ProtectionTask protectionTask;

    public BackupWorkUpdater workUpdater;

    public CheckProtectionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        App.Companion.getComponent().injectCheckProtectionWorker(this);
    }

    @NonNull
    @Override
    public Result doWork() {
        timber.log.Timber.i("Check protection");
        Result result = Result.success();
        try {
            protectionTask.run();
        } catch (RuntimeException e) {
            timber.log.Timber.e(e, "Check protection failed");
            result = Result.failure();
        }
        workUpdater.updateWorks(new FinishingWorkData(UniqueWorkName.CHECK_PROTECTION.getWorkName(), false));
        return result;
    }
}
