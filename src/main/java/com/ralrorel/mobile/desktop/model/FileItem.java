/*
 * Holds one file-tree entry from a backup as a FileEntry. It copies the name, size and mapped type
 * from the entity and converts the last-change timestamp to epoch milliseconds. Its ObjectId key
 * records the archive, backup, parent and the entry's own id, so the same entry id under different
 * parents gives different keys. FolderItem and WebRestoreFile build listing and reading on top of
 * these fields.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.FileEntry;

import kotlin.jvm.internal.Intrinsics;

public class FileItem implements FileEntry {

    private final String archiveId;

    private final String backupId;

    private final String id;
    private final long lastChange;

    private final String name;

    private final ObjectId objectId;

    private final String parentId;
    private final long size;

    private final FileEntry.FileEntryType type;

    public FileItem(DesktopFileEntity desktopFileEntity, String archiveId, String backupId, String parentId) {
        Intrinsics.checkNotNullParameter(desktopFileEntity, "entity");
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Intrinsics.checkNotNullParameter(backupId, "backupId");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        this.archiveId = archiveId;
        this.backupId = backupId;
        this.parentId = parentId;
        this.id = desktopFileEntity.getId();
        this.name = desktopFileEntity.getName();
        this.type = FileTypeMapper.mapType(desktopFileEntity);
        this.size = desktopFileEntity.getSize();
        // A missing or unparseable timestamp becomes 0 rather than failing construction.
        this.lastChange = DateParser.parseDate(desktopFileEntity.getLastChange());
        this.objectId = new ObjectId(archiveId, backupId, parentId, this.id);
    }

    @Override
    public ObjectId getCredentials() {
        return this.objectId;
    }

    @Override
    public final FileEntry.FileEntryType getType() {
        return this.type;
    }

    @Override
    public final String getPath() {
        // The returned path is the entity id, which FolderItem and WebRestoreFile pass to the
        // repository as this entry's location.
        return this.id;
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final long getModifiedTime() {
        return this.lastChange;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final String getArchiveId() {
        return this.archiveId;
    }

    public final String getBackupId() {
        return this.backupId;
    }
}
