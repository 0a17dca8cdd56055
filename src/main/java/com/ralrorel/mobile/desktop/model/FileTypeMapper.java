/*
 * Maps the entity's type string to a FileEntryType, returning UNKNOWN for any unlisted value.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.FileEntry;

import kotlin.jvm.internal.Intrinsics;

public final class FileTypeMapper {
    public static final FileEntry.FileEntryType mapType(DesktopFileEntity desktopFileEntity) {
        Intrinsics.checkNotNullParameter(desktopFileEntity, "entity");
        String type = desktopFileEntity.getType();
        // Matching is exact and case-sensitive, so "Dir" maps to UNKNOWN. A null type throws
        // NullPointerException from the switch.
        switch (type) {
            case "volume":
                return FileEntry.FileEntryType.MOUNT_POINT;
            case "dir":
                return FileEntry.FileEntryType.DIRECTORY;
            case "file":
                return FileEntry.FileEntryType.REGULAR;
            case "drive":
                return FileEntry.FileEntryType.DRIVE;
            case "version":
                return FileEntry.FileEntryType.VERSION;
            default:
                break;
        }
        return FileEntry.FileEntryType.UNKNOWN;
    }
}
