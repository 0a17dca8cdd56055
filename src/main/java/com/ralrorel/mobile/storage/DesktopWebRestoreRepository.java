package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.BackupTaskProvider;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.model.BackupItem;
import com.ralrorel.mobile.desktop.model.FileItem;
import com.ralrorel.mobile.exception.NotFoundException;

import java.io.InputStream;
import java.util.List;

import kotlin.sequences.Sequence;

/**
 * The archives, backups and files of a computer as the desktop web-restore service lists them
 * (implemented by {@link ResourceCache}).
 */
public interface DesktopWebRestoreRepository extends BackupTaskProvider {
    Sequence<List<BackupItem>> listBackups(String archiveId, String machineId, RefreshPolicy retrievalStrategy);

    Sequence<List<FileItem>> listFiles(String archiveId, String backupId, String parentId, RefreshPolicy retrievalStrategy);

    InputStream openFile(String archiveId, String backupId, String objectId);

    void unlockArchive(BackupTask archive, String password) throws NotFoundException;
}
