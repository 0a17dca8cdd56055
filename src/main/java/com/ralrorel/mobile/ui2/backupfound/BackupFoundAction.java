package com.ralrorel.mobile.ui2.backupfound;

/**
 * Actions buttons for backup found view.
 */
public enum BackupFoundAction {
    /**
     * Declaration order is display order, because the adapter sorts by compareTo.
     */
    CONNECT,
    DELETE_AND_CREATE_NEW,
    BROWSE
}
