/*
 * A FileItem whose content can be read. Opening a stream asks the shared repository for the file
 * at this entry's archive, backup and path. A null result becomes a NotFoundException, so a caller
 * receives either a non-null stream or an exception.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.ReadableFile;
import com.ralrorel.mobile.exception.NotFoundException;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class WebRestoreFile extends FileItem implements ReadableFile {
    private final DesktopWebRestoreRepository archiveCache;

    public WebRestoreFile(DesktopFileEntity desktopFileEntity, String archiveId, String backupId, String parentId, DesktopWebRestoreRepository cloudDesktopArchiveCache) {
        super(desktopFileEntity, archiveId, backupId, parentId);
        Intrinsics.checkNotNullParameter(desktopFileEntity, "entity");
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Intrinsics.checkNotNullParameter(backupId, "backupId");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(cloudDesktopArchiveCache, "cloudDesktopArchiveCache");
        this.archiveCache = cloudDesktopArchiveCache;
    }

    @Override
    public InputStream openStream() throws NotFoundException {
        // getPath returns the entry id, which the repository uses as the file's location. The
        // returned stream belongs to the caller, who must close it.
        InputStream openFile = this.archiveCache.openFile(getArchiveId(), getBackupId(), getPath());
        if (openFile != null) {
            return openFile;
        }
        throw new NotFoundException("Couldn't access web restore");
    }
}
