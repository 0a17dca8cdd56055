/*
 * Wraps one backup entity as a DirectoryNode whose children are the entries at the top level of
 * that backup. The archive id is passed in separately and kept, because the repository needs it to
 * list files. The BackupId key is built from that archive id plus the entity id, and both session
 * opening and child listing go through the shared repository.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.DirectoryNode;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.jvm.internal.Intrinsics;

public final class BackupItem implements DirectoryNode {
    private final String archiveId;
    private final DesktopWebRestoreRepository archiveCache;

    private final BackupId backupKey;

    private final String id;

    private final String name;

    public BackupItem(DesktopBackupEntity desktopBackupEntity, String archiveId, DesktopWebRestoreRepository desktopWebRestoreRepository) {
        Intrinsics.checkNotNullParameter(desktopBackupEntity, "entity");
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Intrinsics.checkNotNullParameter(desktopWebRestoreRepository, "archiveCache");
        this.archiveId = archiveId;
        this.archiveCache = desktopWebRestoreRepository;
        this.id = desktopBackupEntity.getId();
        this.name = desktopBackupEntity.getName();
        DateParser.parseDate(desktopBackupEntity.getCreationTime());
        desktopBackupEntity.getSize();
        // Reads the id through getId, so this line must follow the id assignment above; otherwise
        // BackupId would receive null and fail its check.
        this.backupKey = new BackupId(this.archiveId, getId());
    }

    public String getId() {
        return this.id;
    }

    @Override
    public Session openSession(Credentials id, boolean z) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.archiveCache.openSession(id, z);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public BackupId getCredentials() {
        return this.backupKey;
    }

    @Override
    public Sequence getChildren(RefreshPolicy retrievalStrategy) {
        Intrinsics.checkNotNullParameter(retrievalStrategy, "retrievalStrategy");
        // An empty path asks the repository for the backup's top level. FolderItem passes its own
        // path to reach deeper levels.
        return this.archiveCache.listFiles(this.archiveId, getId(), "", retrievalStrategy);
    }
}
