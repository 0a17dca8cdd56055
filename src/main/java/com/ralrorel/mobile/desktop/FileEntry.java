/*
 * Describes one listed file-system entry by name, path, size, modification time and a type drawn
 * from six kinds.
 */
package com.ralrorel.mobile.desktop;

public interface FileEntry extends Session {
    public enum FileEntryType {
        REGULAR,
        DIRECTORY,
        DRIVE,
        VERSION,
        MOUNT_POINT,
        UNKNOWN
    }

    String getName();

    String getPath();

    FileEntryType getType();

    long getSize();

    long getModifiedTime();
}
