package com.ralrorel.mobile.desktop.model;

import kotlin.y.d.k_2;

public final class ObjectId extends DesktopResourceId {

    private final String archiveId;

    private final String backupId;

    private final String objectId;

    private final String parentId;

    public ObjectId(String archiveId, String backupId, String parentId, String objectId) {
        super(null);
        k_2.f(archiveId, "archiveId");
        k_2.f(backupId, "backupId");
        k_2.f(parentId, "parentId");
        k_2.f(objectId, "objectId");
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
            return (obj instanceof ObjectId) && k_2.a(this.archiveId, ((ObjectId) obj).archiveId) && k_2.a(this.backupId, ((ObjectId) obj).backupId) && k_2.a(this.parentId, ((ObjectId) obj).parentId) && k_2.a(this.objectId, ((ObjectId) obj).objectId);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.archiveId;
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
