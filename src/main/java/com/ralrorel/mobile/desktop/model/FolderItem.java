/*
 * A FileItem that can also be expanded: listing its children asks the shared repository for the
 * entries under this folder's path within its archive and backup. The superclass constructor runs
 * first, so the entity has already been read before the non-null checks here execute.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.FileEntry;
import com.ralrorel.mobile.desktop.FileTree;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.jvm.internal.Intrinsics;

public final class FolderItem extends FileItem implements FileEntry, FileTree {
    private final DesktopWebRestoreRepository archiveCache;

    public FolderItem(DesktopFileEntity desktopFileEntity, String archiveId, String backupId, String parentId, DesktopWebRestoreRepository desktopWebRestoreRepository) {
        super(desktopFileEntity, archiveId, backupId, parentId);
        Intrinsics.checkNotNullParameter(desktopFileEntity, "entity");
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Intrinsics.checkNotNullParameter(backupId, "backupId");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(desktopWebRestoreRepository, "archiveCache");
        this.archiveCache = desktopWebRestoreRepository;
    }

    @Override
    public Session openSession(Credentials id, boolean z) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.archiveCache.openSession(id, z);
    }

    @Override
    public Sequence getChildren(RefreshPolicy retrievalStrategy) {
        Intrinsics.checkNotNullParameter(retrievalStrategy, "retrievalStrategy");
        // getPath returns this entry's id, so each level of the tree is fetched by passing the
        // parent's id as the path. The retrieval strategy is passed through unchanged.
        return this.archiveCache.listFiles(getArchiveId(), getBackupId(), getPath(), retrievalStrategy);
    }
}
