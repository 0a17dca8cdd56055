package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.DestinationBackupKey;

/**
 * Keeps one backup id per destination item id.
 */
public interface BackupVersionDao {
    /**
     * Inserts or replaces the backup version entry of a destination item.
     */
    void insert(DestinationBackupKey backupVersion);

    String getBackupId(String destinationItemId);

    void deleteByDestinationItemId(String destinationItemId);
}
