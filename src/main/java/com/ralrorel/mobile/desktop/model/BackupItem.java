package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.DirectoryNode;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.domain.ResourceId;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.util.List;

import kotlin.e0.f_2;
import kotlin.y.d.k_2;

public final class BackupItem implements DirectoryNode {
    private final String archiveId;
    private final DesktopWebRestoreRepository archiveCache;

    private final BackupId backupKey;

    private final String id;

    private final String name;

    public BackupItem(DesktopBackupEntity desktopBackupEntity, String archiveId, DesktopWebRestoreRepository desktopWebRestoreRepository) {
        k_2.f(desktopBackupEntity, "entity");
        k_2.f(archiveId, "archiveId");
        k_2.f(desktopWebRestoreRepository, "archiveCache");
        this.archiveId = archiveId;
        this.archiveCache = desktopWebRestoreRepository;
        this.id = desktopBackupEntity.getId();
        this.name = desktopBackupEntity.getName();
        DateParser.parseDate(desktopBackupEntity.getCreationTime());
        desktopBackupEntity.getSize();
        this.backupKey = new BackupId(this.archiveId, getId());
    }

    public String getId() {
        return this.id;
    }

    @Override
    public Session openSession(ResourceId id, boolean z) {
        k_2.f(id, "id");
        return this.archiveCache.openSession(id, z);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public BackupId getKey() {
        return this.backupKey;
    }

    @Override
    public f_2<List<FileItem>> getChildren(RefreshPolicy retrievalStrategy) {
        k_2.f(retrievalStrategy, "retrievalStrategy");
        return this.archiveCache.listFiles(this.archiveId, getId(), "", retrievalStrategy);
    }
}
