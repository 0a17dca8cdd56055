/*
 * Identifies an archive by a single string and is returned as the Credentials key of an
 * ArchiveItem. Equality and hashing use only that string, so two instances built from the same id
 * act as the same map key.
 */
package com.ralrorel.mobile.desktop.model;

import kotlin.jvm.internal.Intrinsics;

public final class ArchiveId extends DesktopResourceId {

    private final String archiveId;

    public ArchiveId(String archiveId) {
        super(null);
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        this.archiveId = archiveId;
    }

    public final String getArchiveId() {
        return this.archiveId;
    }

    public final String getArchiveIdValue() {
        return this.archiveId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ArchiveId) && Intrinsics.areEqual(this.archiveId, ((ArchiveId) obj).archiveId);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The constructor rejects null, so the zero branch is only reached if the field is set
        // some other way.
        String str = this.archiveId;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ArchiveId(archiveId=" + this.archiveId + ")";
    }
}
