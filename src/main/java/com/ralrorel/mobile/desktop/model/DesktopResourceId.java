package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.domain.ResourceId;

public abstract class DesktopResourceId implements ResourceId {
    private DesktopResourceId() {
    }

    // Subclasses pass null as the marker argument
    public DesktopResourceId(kotlin.y.d.g_2 marker) {
        this();
    }
}
