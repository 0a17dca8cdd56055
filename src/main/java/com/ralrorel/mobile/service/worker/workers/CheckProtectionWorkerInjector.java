package com.ralrorel.mobile.service.worker.workers;

import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.backup.control.ProtectionTask;

public final class CheckProtectionWorkerInjector {

    public static void injectProtectionTask(CheckProtectionWorker instance, ProtectionTask protectionTask) {
        instance.protectionTask = protectionTask;
    }

    public static void injectWorkUpdater(CheckProtectionWorker instance, BackupWorkUpdater workUpdater) {
        instance.workUpdater = workUpdater;
    }
}
