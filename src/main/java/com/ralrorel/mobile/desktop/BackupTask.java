/*
 * Declares a backup task item with one of twelve backup kinds and a root directory node fetched
 * under a refresh policy.
 */
package com.ralrorel.mobile.desktop;

public interface BackupTask extends Item {
    public enum BackupType {
        SYNC,
        DISK_BACKUP,
        ARCHIVE,
        ENTIRE_PC,
        BACKUP,
        FILE,
        IMAGE,
        EXCHANGE,
        SQL,
        SYS_STATE,
        APPLICATION,
        FILES_AND_FOLDERS
    }

    BackupType getType();

    DirectoryNode getRoot(RefreshPolicy refresh);
}
