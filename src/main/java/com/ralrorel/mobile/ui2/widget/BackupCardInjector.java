package com.ralrorel.mobile.ui2.widget;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.service.backup.BackupController;

public final class BackupCardInjector {
    public static void injectBackupController(BackupCardView instance, BackupController backupController) {
        instance.continuousBackupEngine = backupController;
    }

    public static void injectBackupRepository(BackupCardView instance, DestinationSettings settings) {
        instance.settingsInteractor = settings;
    }
}
