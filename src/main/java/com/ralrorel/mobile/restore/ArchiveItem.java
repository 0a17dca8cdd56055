package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.entity.ResourceKind;

public abstract class ArchiveItem {

    private final ResourceKind resourceKind;

    private ArchiveItem(ResourceKind resourceKind) {
        this.resourceKind = resourceKind;
    }

    // Constructor used by the subclasses; the second argument is ignored.
    public ArchiveItem(ResourceKind resourceKind, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(resourceKind);
    }

    public final ResourceKind getResourceKind() {
        return resourceKind;
    }
    @Override
    public String toString() {
        return resourceKind.toString();
    }

}
