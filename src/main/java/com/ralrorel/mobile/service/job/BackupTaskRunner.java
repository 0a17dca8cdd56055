package com.ralrorel.mobile.service.job;

import com.ralrorel.mobile.service.backup.BackupController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The TaskRunner of SchedulerService: a task is the backup of one destination, started and cancelled through the
 * program's backup controller.
 */
public final class BackupTaskRunner implements SchedulerService.TaskRunner {

    private final BackupController controller;

    public BackupTaskRunner(BackupController controller) {
        this.controller = controller;
    }

    @Override
    public void run(String id, char[] password, boolean force, Function2<String, Throwable, Unit> onFinished) {
        controller.startBackup(id, password, force).subscribe(() -> onFinished.invoke(id, null),
                error -> onFinished.invoke(id, error));
    }

    @Override
    public void cancel(String id) {
        controller.cancelBackup(id).subscribe(() -> timber.log.Timber.i("Backup of %s cancelled", id),
                error -> timber.log.Timber.w(error, "Cancelling the backup of %s", id));
    }
}
