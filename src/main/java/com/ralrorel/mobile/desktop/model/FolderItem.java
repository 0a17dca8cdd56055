package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.FileEntry;
import com.ralrorel.mobile.desktop.FileTree;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.domain.ResourceId;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.util.List;

import kotlin.e0.f_2;
import kotlin.y.d.k_2;

public final class FolderItem extends FileItem implements FileEntry, FileTree {
    private final DesktopWebRestoreRepository archiveCache;

    public FolderItem(DesktopFileEntity desktopFileEntity, String archiveId, String backupId, String parentId, DesktopWebRestoreRepository desktopWebRestoreRepository) {
        super(desktopFileEntity, archiveId, backupId, parentId);
        k_2.f(desktopFileEntity, "entity");
        k_2.f(archiveId, "archiveId");
        k_2.f(backupId, "backupId");
        k_2.f(parentId, "parentId");
        k_2.f(desktopWebRestoreRepository, "archiveCache");
        this.archiveCache = desktopWebRestoreRepository;
    }

    @Override
    public Session openSession(ResourceId id, boolean z) {
        k_2.f(id, "id");
        return this.archiveCache.openSession(id, z);
    }

    @Override
    public f_2<List<FileItem>> getChildren(RefreshPolicy retrievalStrategy) {
        k_2.f(retrievalStrategy, "retrievalStrategy");
        return this.archiveCache.listFiles(getArchiveId(), getBackupId(), getPath(), retrievalStrategy);
    }
}
