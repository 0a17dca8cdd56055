package com.ralrorel.mobile.ui2.widget

/** What a backup card ([BackupCardView]) shows: its destination is idle, backing up, paused or in one of its errors. */
enum class BackupCardState {
    UNDEFINED,
    EMPTY,
    IDLE,
    ON_WORK,
    PAUSED,
    ERROR_DISCONNECT,
    ERROR_NO_SUITABLE_CONNECTION,
    ERROR_UNAUTHORIZED,
    ERROR_ACCOUNT_BLOCKED,
    ERROR_NEED_PASSWORD,
    ERROR_WITH_INFO,
    ERROR_WITH_OUT_INFO,
    ERROR_NO_DATA_SELECTED,
    ERROR_NO_PERMISSIONS,
    ERROR_SERVER_ERROR,
    DEVICE_QUOTA_EXCEEDED,
    STORAGE_QUOTA_EXCEEDED
}
