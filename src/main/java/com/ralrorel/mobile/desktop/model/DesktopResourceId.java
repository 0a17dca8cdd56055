package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.desktop.Credentials;

/**
 * Base type for the desktop resource keys handed to openSession as Credentials.
 */
public abstract class DesktopResourceId implements Credentials {
    private DesktopResourceId() {
    }

    // Subclasses pass null as the marker argument
    public DesktopResourceId(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
