/*
 * Chooses the list section for an archive item from its runtime class and, for desktop tasks, from
 * the task's BackupType. A Backup always maps to MOBILE. Among task types only SYNC and ARCHIVE
 * get their own sections, and every other value lands in DESKTOP_BACKUPS. DESKTOP is never
 * returned, and any other item class throws.
 */
package com.ralrorel.mobile.ui2.archivelist;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Item;

import kotlin.jvm.internal.Intrinsics;

public final class ArchiveHeaderMapper {

    public static final ItemHeaderType headerTypeOf(Item archive) {
        ItemHeaderType headerType;
        Intrinsics.checkParameterIsNotNull(archive, "archive");
        // The Backup check runs first, so only items that are not Backup instances reach the task
        // branch.
        if (archive instanceof Backup) {
            headerType = ItemHeaderType.MOBILE;
        } else if (archive instanceof BackupTask) {
            BackupTask.BackupType taskType = ((BackupTask) archive).getType();
            // A null task type makes the enum switch throw NullPointerException before any case is
            // reached.
            switch (taskType) {
                case SYNC:
                    headerType = ItemHeaderType.DESKTOP_SYNC;
                    break;
                case DISK_BACKUP:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case ARCHIVE:
                    headerType = ItemHeaderType.DESKTOP_ARCHIVES;
                    break;
                case ENTIRE_PC:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case BACKUP:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case FILE:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case IMAGE:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case EXCHANGE:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case SQL:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case SYS_STATE:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case APPLICATION:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                case FILES_AND_FOLDERS:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
                // Catches BackupType values not listed above, so newly added types fall into
                // DESKTOP_BACKUPS.
                default:
                    headerType = ItemHeaderType.DESKTOP_BACKUPS;
                    break;
            }
        } else {
            // AssertionError is unchecked, so callers are not forced to handle it.
            throw new AssertionError("Unknown archive type: " + String.valueOf(archive.getClass()));
        }

        return headerType;
    }
}
