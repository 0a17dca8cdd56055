/*
 * Wraps a resource id string that may be null.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Resource identifier
 */
@Keep
public final class ResourceId {
    private final String id;

    public final String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        String id = this.id;
        // A null id prints as "" rather than "null".
        if (id == null) {
            id = "";
        }
        return id;
    }

    public ResourceId(String id) {
        this.id = id;
    }

    // Default-arguments constructor: set bits of mask select the default values
    public ResourceId(String id, int mask, DefaultConstructorMarker marker) {
        // Mask 1 discards the argument, so the no-arg constructor yields a null id.
        this((mask & 1) != 0 ? (String) null : id);
    }

    public ResourceId() {
        this((String) null, 1, (DefaultConstructorMarker) null);
    }
}
