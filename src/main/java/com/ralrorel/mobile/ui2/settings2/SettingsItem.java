package com.ralrorel.mobile.ui2.settings2;

// The rows of the settings screen; the list shows them in this order (by id).
public enum SettingsItem {
    DESTINATIONS,
    CLEAR_PASSWORDS,
    INTERNET_TYPE,
    CONTINUOUS_BACKUP,
    BACKUP_ON_POWER_ONLY,
    BACKUP_NO_ON_LOW_BATTERY,
    ANALYZE_DATA,
    PASSCODE,
    NOTIFICATIONS,
    CONTACT_PROVIDER,
    CHANGE_SERVER,
    SEND_FEEDBACK,
    ABOUT,
    // the rows of a backup's details (BackupDetailsPresenter)
    DESTINATION_NAME,
    DATA_TO_BACKUP,
    DELETE_BACKUP,
    REMOVE_DESTINATION,
    // the rows of the notifications screen (NotificationsPresenter)
    NOTIFICATION_PROTECTED_DATA,
    NOTIFICATION_PROTECTION_STATUS,
    NOTIFICATION_HAS_UNSYNCED,
    NOTIFICATION_NOT_PROTECTED;

    public final int getId() {
        return ordinal();
    }
}
