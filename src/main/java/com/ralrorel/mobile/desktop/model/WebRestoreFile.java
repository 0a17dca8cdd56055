package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.ReadableFile;
import com.ralrorel.mobile.exception.NotFoundException;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.io.InputStream;

import kotlin.y.d.k_2;

public final class WebRestoreFile extends FileItem implements ReadableFile {
    private final DesktopWebRestoreRepository archiveCache;

    public WebRestoreFile(DesktopFileEntity desktopFileEntity, String archiveId, String backupId, String parentId, DesktopWebRestoreRepository cloudDesktopArchiveCache) {
        super(desktopFileEntity, archiveId, backupId, parentId);
        k_2.f(desktopFileEntity, "entity");
        k_2.f(archiveId, "archiveId");
        k_2.f(backupId, "backupId");
        k_2.f(parentId, "parentId");
        k_2.f(cloudDesktopArchiveCache, "cloudDesktopArchiveCache");
        this.archiveCache = cloudDesktopArchiveCache;
    }

    @Override
    public InputStream openInputStream() throws NotFoundException {
        InputStream openFile = this.archiveCache.openFile(getArchiveId(), getBackupId(), getPath());
        if (openFile != null) {
            return openFile;
        }
        throw new NotFoundException("Couldn't access web restore");
    }
}
