package com.ralrorel.mobile.service.worker.workers;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.backup.control.DestinationBackupManager;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.backup.info.BackupNotifier;

public final class BaseBackupWorkerInjector {

    public static void injectWorkerHelper(BaseBackupWorker instance, BackupNotifier workerHelper) {
        instance.workerHelper = workerHelper;
    }

    public static void injectBackupManager(BaseBackupWorker instance, DestinationBackupManager backupManager) {
        instance.backupManager = backupManager;
    }

    public static void injectWorkUpdater(BaseBackupWorker instance, BackupWorkUpdater workUpdater) {
        instance.workUpdater = workUpdater;
    }

    public static void injectBackupTaskHelper(BaseBackupWorker instance, BackupInfoMarker backupTaskHelper) {
        instance.backupTaskHelper = backupTaskHelper;
    }

    public static void injectSettingsInteractor(BaseBackupWorker instance, DestinationSettings settingsInteractor) {
        instance.settingsInteractor = settingsInteractor;
    }
}
