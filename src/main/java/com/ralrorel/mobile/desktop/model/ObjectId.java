/*
 * Four-part key for one entry in a backup's file tree: archive, backup, parent entry and the
 * entry's own id. All four are required to be non-null and all take part in equality and hashing,
 * so an entry is identified by where it sits as well as by its own id.
 */
package com.ralrorel.mobile.desktop.model;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectId extends DesktopResourceId {

    private final String archiveId;

    private final String backupId;

    private final String objectId;

    private final String parentId;

    /**
     * The parameter order is archive, backup, parent, then object, which FileItem follows when it
     * passes its parentId before its own id.
     */
    public ObjectId(String archiveId, String backupId, String parentId, String objectId) {
        super(null);
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Intrinsics.checkNotNullParameter(backupId, "backupId");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(objectId, "objectId");
        this.archiveId = archiveId;
        this.backupId = backupId;
        this.parentId = parentId;
        this.objectId = objectId;
    }

    public final String getArchiveId() {
        return this.archiveId;
    }

    public final String getBackupId() {
        return this.backupId;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final String getParentId() {
        return this.parentId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ObjectId) && Intrinsics.areEqual(this.archiveId, ((ObjectId) obj).archiveId) && Intrinsics.areEqual(this.backupId, ((ObjectId) obj).backupId) && Intrinsics.areEqual(this.parentId, ((ObjectId) obj).parentId) && Intrinsics.areEqual(this.objectId, ((ObjectId) obj).objectId);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.archiveId;
        // The hash folds left to right as ((a * 31 + b) * 31 + p) * 31 + o, with each term a
        // String hash. Int overflow wraps around, and the result is still a usable hash.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.backupId;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.parentId;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.objectId;
        return hashCode3 + (str4 != null ? str4.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ObjectId(archiveId=" + this.archiveId + ", backupId=" + this.backupId + ", parentId=" + this.parentId + ", objectId=" + this.objectId + ")";
    }
}
