package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryObjectRef extends ArchiveItem {
    private final Credentials repositoryObjectId;

    public RepositoryObjectRef(Credentials repositoryObjectId, ResourceKind resourceKind) {
        super(resourceKind, null);
        Intrinsics.checkNotNullParameter(repositoryObjectId, "repositoryObjectId");
        Intrinsics.checkNotNullParameter(resourceKind, "resourceKind");
        this.repositoryObjectId = repositoryObjectId;
    }

    public final Credentials getRepositoryObjectId() {
        return repositoryObjectId;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof RepositoryObjectRef && Intrinsics.areEqual(this.repositoryObjectId, ((RepositoryObjectRef) obj).repositoryObjectId);
    }

    public int hashCode() {
        return this.repositoryObjectId.hashCode();
    }
}
