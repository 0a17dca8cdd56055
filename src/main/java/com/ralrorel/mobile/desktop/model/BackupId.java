/*
 * Composite key for one backup inside an archive, pairing the archive id with the backup id. Both
 * parts are required to be non-null and both take part in equality and hashing, so the same backup
 * id under two different archives gives two distinct keys.
 */
package com.ralrorel.mobile.desktop.model;

import kotlin.jvm.internal.Intrinsics;

public final class BackupId extends DesktopResourceId {

    private final String archiveId;

    private final String backupId;

    public BackupId(String archiveId, String backupId) {
        super(null);
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Intrinsics.checkNotNullParameter(backupId, "backupId");
        this.archiveId = archiveId;
        this.backupId = backupId;
    }

    public final String getArchiveId() {
        return this.archiveId;
    }

    public final String getBackupId() {
        return this.backupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof BackupId) && Intrinsics.areEqual(this.archiveId, ((BackupId) obj).archiveId) && Intrinsics.areEqual(this.backupId, ((BackupId) obj).backupId);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.archiveId;
        // Uses the usual 31-multiplier combination, 31 * archiveId.hashCode() +
        // backupId.hashCode(), so swapping the two strings normally changes the result.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.backupId;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BackupId(archiveId=" + this.archiveId + ", backupId=" + this.backupId + ")";
    }
}
