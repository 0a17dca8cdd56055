package com.ralrorel.mobile.restore2;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.y.d.k_2;

public final class ResourceKey extends ArchiveItem {
    private final Credentials backupObjectId;

    public ArchiveItem withResourceKind(ResourceKind resourceKind) {
        k_2.f(resourceKind, "resourceKind");
        return new ResourceKey(this.backupObjectId, resourceKind);
    }

    public ResourceKey(Credentials backupObjectId, ResourceKind resourceKind) {
        super(resourceKind, null);
        k_2.f(backupObjectId, "backupObjectId");
        k_2.f(resourceKind, "resourceKind");
        this.backupObjectId = backupObjectId;
    }

    public final Credentials getBackupObjectId() {
        return backupObjectId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ResourceKey) && k_2.a(this.backupObjectId, ((ResourceKey) obj).backupObjectId) && getResourceKind() == ((ResourceKey) obj).getResourceKind();
        }
        return true;
    }

    public int hashCode() {
        return (backupObjectId.hashCode() * 31) + getResourceKind().hashCode();
    }
}
