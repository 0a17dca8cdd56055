package com.ralrorel.mobile.service.backup;

/**
 * The setting that initiated an updating of works.
 */
public enum BackupSetting {
    /**
     * Backup setting switch.
     */
    CONTINUOUS_BACKUP,
    /**
     * Wi-Fi setting option.
     */
    USE_WI_FI_ONLY,
    /**
     * Charging setting option.
     */
    BACKUP_ONLY_WHILE_CHARGING,
    /**
     * Save power setting switch.
     */
    SAVE_POWER_MODE,
    /**
     * Show protection notifications setting option.
     */
    NOTIFICATION_PROTECTION_STATUS,
    /**
     * Show not protected notification setting option.
     */
    NOTIFICATION_NOT_PROTECTED,
    /**
     * Backup setting option for the data analyze function.
     */
    ANALYZE_DATA
}
