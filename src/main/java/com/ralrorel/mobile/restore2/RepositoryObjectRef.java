package com.ralrorel.mobile.restore2;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.y.d.k_2;

public final class RepositoryObjectRef extends ArchiveItem {
    private final Credentials repositoryObjectId;

    public RepositoryObjectRef(Credentials repositoryObjectId, ResourceKind resourceKind) {
        super(resourceKind, null);
        k_2.f(repositoryObjectId, "repositoryObjectId");
        k_2.f(resourceKind, "resourceKind");
        this.repositoryObjectId = repositoryObjectId;
    }

    public final Credentials getRepositoryObjectId() {
        return repositoryObjectId;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof RepositoryObjectRef && k_2.a(this.repositoryObjectId, ((RepositoryObjectRef) obj).repositoryObjectId);
    }

    public int hashCode() {
        return this.repositoryObjectId.hashCode();
    }
}
