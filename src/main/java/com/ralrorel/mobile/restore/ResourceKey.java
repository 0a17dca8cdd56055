package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceKey extends ArchiveItem {
    private final Credentials backupObjectId;

    public ArchiveItem withResourceKind(ResourceKind resourceKind) {
        Intrinsics.checkNotNullParameter(resourceKind, "resourceKind");
        return new ResourceKey(this.backupObjectId, resourceKind);
    }

    public ResourceKey(Credentials backupObjectId, ResourceKind resourceKind) {
        super(resourceKind, null);
        Intrinsics.checkNotNullParameter(backupObjectId, "backupObjectId");
        Intrinsics.checkNotNullParameter(resourceKind, "resourceKind");
        this.backupObjectId = backupObjectId;
    }

    public final Credentials getBackupObjectId() {
        return backupObjectId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ResourceKey) && Intrinsics.areEqual(this.backupObjectId, ((ResourceKey) obj).backupObjectId) && getResourceKind() == ((ResourceKey) obj).getResourceKind();
        }
        return true;
    }

    public int hashCode() {
        return (backupObjectId.hashCode() * 31) + getResourceKind().hashCode();
    }
}
