/*
 * Builds the config objects that WorkScheduler turns into WorkManager requests, pairing each with
 * its UniqueWorkName. The periodic configs hold fixed intervals. The backup configs read the
 * trial, migration and low-battery flags from the settings object when they are built, and all but
 * the manual one also carry an initial delay derived from the pause state in BackupInfoMarker.
 * Each call builds a new config, so its values reflect the settings at that moment.
 */
package com.ralrorel.mobile.service.schedule;

import android.net.Uri;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class WorkConfigFactory {

    private final DestinationSettings settingsInteractor;
    private final BackupInfoMarker backupInfoMarker;

    public WorkConfigFactory(DestinationSettings settingsInteractor,
                             BackupInfoMarker backupInfoMarker) {
        this.settingsInteractor = settingsInteractor;
        this.backupInfoMarker = backupInfoMarker;
    }

    public final AnalyzeBackupWorkerConfig createAnalyzeBackupConfig() {
        // An 8-hour period with a 30-minute flex window, which WorkManager places at the end of
        // each period.
        return new AnalyzeBackupWorkerConfig(UniqueWorkName.ANALYZE_BACKUP, 8L, TimeUnit.HOURS, 30L, TimeUnit.MINUTES);
    }

    public final CheckBackupAfterSettingsChangeWorkConfig createAfterSettingsChangeConfig() {
        return new CheckBackupAfterSettingsChangeWorkConfig(UniqueWorkName.AFTER_SETTINGS_CHANGE_BACKUP, settingsInteractor.isTrialActive(), settingsInteractor.isMigrated(), settingsInteractor.isBackupNoOnLowBattery(), buildInitialDelay());
    }

    public final CheckProtectionWorkerConfig createCheckProtectionConfig() {
        // A 7-day period with a 4-hour flex window, so each run falls within the last 4 hours of a
        // period.
        return new CheckProtectionWorkerConfig(UniqueWorkName.CHECK_PROTECTION, 7L, TimeUnit.DAYS, 4L, TimeUnit.HOURS);
    }

    public final ManualBackupAfterInterruptionWorkerConfig createResumeAfterInterruptionConfig() {
        return new ManualBackupAfterInterruptionWorkerConfig(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION, settingsInteractor.isTrialActive(), settingsInteractor.isMigrated(), settingsInteractor.isBackupNoOnLowBattery(), buildInitialDelay());
    }

    public final ManualBackupAfterPauseWorkerConfig createResumeAfterPauseConfig() {
        return new ManualBackupAfterPauseWorkerConfig(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE, settingsInteractor.isTrialActive(), settingsInteractor.isMigrated(), settingsInteractor.isBackupNoOnLowBattery(), buildInitialDelay());
    }

    public final ManualBackupWorkerConfig createManualBackupConfig() {
        // Reads only the trial flag and carries no migration, battery or delay values, which fits
        // scheduleManualBackup setting only a network constraint.
        return new ManualBackupWorkerConfig(UniqueWorkName.MANUAL_BACKUP, settingsInteractor.isTrialActive());
    }

    public final TriggerWorkerConfig createTriggerBackupConfig(Set<? extends Uri> triggerUris) {
        return new TriggerWorkerConfig(UniqueWorkName.TRIGGER_BACKUP, settingsInteractor.isTrialActive(), settingsInteractor.isMigrated(),
                settingsInteractor.isBackupNoOnLowBattery(), buildUpdateIntervals(), buildInitialDelay(), triggerUris);
    }

    private final InitialTimeDelay buildInitialDelay() {
        // Example: a pause that ends 60,000 ms from now gives a delay of 60,000 ms. Once the end
        // time has passed, the difference is negative and is passed on as it is, and
        // isBackupPaused decides whether applyInitialDelay uses it at all.
        long delayMillis = backupInfoMarker.getPauseEndTime() - System.currentTimeMillis();
        return new InitialTimeDelay(backupInfoMarker.isBackupPaused(), delayMillis, TimeUnit.MILLISECONDS);
    }

    private final TriggerUpdateIntervals buildUpdateIntervals() {
        // The values 15 and 30, both in minutes, which scheduleTriggerBackup reads through the
        // getters as the two content-trigger delays.
        return new TriggerUpdateIntervals(15L, 30L, TimeUnit.MINUTES);
    }
}
