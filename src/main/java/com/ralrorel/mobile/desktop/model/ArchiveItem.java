/*
 * Adapts one archive entity from the desktop API into a BackupTask. The constructor copies the
 * entity's fields, maps its type string to a BackupType and builds the ArchiveId key from the
 * entity id. Work that needs the server is delegated to the shared DesktopWebRestoreRepository:
 * sessions open through it, and the root is the first BackupItem on the first page that its
 * listBackups sequence yields for this archive and machine.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopArchiveEntity;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ArchiveItem implements BackupTask {
    /**
     * The repository that sessions and backup listing are delegated to; the constructor requires
     * it to be non-null.
     */
    private final DesktopWebRestoreRepository archiveCache;

    private final ArchiveId archiveIdKey;

    private final String id;

    private final String lastBackup;

    private final String machineId;

    private final String name;
    private final boolean protectedByPassword;
    private final long size;

    private final BackupTask.BackupType type;

    public ArchiveItem(DesktopArchiveEntity desktopArchiveEntity, DesktopWebRestoreRepository desktopWebRestoreRepository) {
        Intrinsics.checkNotNullParameter(desktopArchiveEntity, "entity");
        Intrinsics.checkNotNullParameter(desktopWebRestoreRepository, "archiveCache");
        this.archiveCache = desktopWebRestoreRepository;
        this.id = desktopArchiveEntity.getId();
        this.name = desktopArchiveEntity.getName();
        this.lastBackup = desktopArchiveEntity.getLastBackup();
        this.protectedByPassword = desktopArchiveEntity.getProtectedByPassword();
        this.size = desktopArchiveEntity.getSize();
        // Matches are exact and case-sensitive. For example, "ARCHIVING" maps to ARCHIVE, while
        // any other unmatched value such as "file" falls through to FILES_AND_FOLDERS. A null type
        // string throws NullPointerException from the switch.
        String type = desktopArchiveEntity.getType();
        BackupTask.BackupType backupType;
        switch (type) {
            case "EXCHANGE":
                backupType = BackupTask.BackupType.EXCHANGE;
                break;
            case "DISK_BACKUP":
                backupType = BackupTask.BackupType.DISK_BACKUP;
                break;
            case "APPLICATION":
                backupType = BackupTask.BackupType.APPLICATION;
                break;
            case "SYS_STATE":
                backupType = BackupTask.BackupType.SYS_STATE;
                break;
            case "SQL":
                backupType = BackupTask.BackupType.SQL;
                break;
            case "FILE":
                backupType = BackupTask.BackupType.FILE;
                break;
            case "SYNC":
                backupType = BackupTask.BackupType.SYNC;
                break;
            case "IMAGE":
                backupType = BackupTask.BackupType.IMAGE;
                break;
            case "ARCHIVING":
                backupType = BackupTask.BackupType.ARCHIVE;
                break;
            case "BACKUP":
                backupType = BackupTask.BackupType.BACKUP;
                break;
            case "ENTIRE_PC":
                backupType = BackupTask.BackupType.ENTIRE_PC;
                break;
            default:
                backupType = BackupTask.BackupType.FILES_AND_FOLDERS;
                break;
        }
        this.type = backupType;
        this.machineId = desktopArchiveEntity.getMachineId();
        // The key comes from getHostname, which returns the id assigned above, so this line must
        // stay after that assignment. If it ran earlier, ArchiveId would receive null and fail its
        // non-null check.
        this.archiveIdKey = new ArchiveId(getHostname());
    }

    @Override
    public ArchiveId getCredentials() {
        return this.archiveIdKey;
    }

    @Override
    public BackupTask.BackupType getType() {
        return this.type;
    }

    @Override
    public String getHostname() {
        return this.id;
    }

    @Override
    public Session openSession(Credentials id, boolean z) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.archiveCache.openSession(id, z);
    }

    @Override
    public String getPath() {
        return this.name;
    }

    @Override
    public Long getSize() {
        return Long.valueOf(this.size);
    }

    @Override
    public String getId() {
        return this.lastBackup;
    }

    /**
     * Synchronized on this item, so concurrent root lookups on the same archive run one at a time.
     */
    @Override
    public synchronized BackupItem getRoot(RefreshPolicy retrievalStrategy) {
        BackupItem backupItem;
        Intrinsics.checkNotNullParameter(retrievalStrategy, "retrievalStrategy");
        // Only the first element of the sequence is taken, which is one page of backups. A first
        // page [b1, b2] yields b1, while an empty sequence or an empty first page yields null.
        List list = kotlin.sequences.SequencesKt.firstOrNull(this.archiveCache.listBackups(getHostname(), getMachineId(), retrievalStrategy));
        backupItem = null;
        if (list != null) {
            backupItem = (BackupItem) kotlin.collections.CollectionsKt.firstOrNull(list);
        }
        return backupItem;
    }

    @Override
    public Boolean getSelected() {
        return Boolean.valueOf(this.protectedByPassword);
    }

    public String getMachineId() {
        return this.machineId;
    }
}
