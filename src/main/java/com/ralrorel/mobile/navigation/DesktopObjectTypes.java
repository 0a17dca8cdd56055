package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.desktop.FileEntry;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

// The kinds of computer-backup objects that the desktop browser can open: files are selected for restore, the
// others are entered. Objects of an unknown kind stay in the list but don't react to taps.
public final class DesktopObjectTypes {
    private static final Set<FileEntry.FileEntryType> REGULAR_OBJECT_TYPES = Collections.unmodifiableSet(EnumSet.of(
            FileEntry.FileEntryType.REGULAR, FileEntry.FileEntryType.DIRECTORY, FileEntry.FileEntryType.DRIVE,
            FileEntry.FileEntryType.VERSION, FileEntry.FileEntryType.MOUNT_POINT));

    private DesktopObjectTypes() {
    }

    public static Set<FileEntry.FileEntryType> getRegularObjectTypes() {
        return REGULAR_OBJECT_TYPES;
    }
}
