/*
 * Abstract base for items that carry a fixed size as a long. Subclasses set the size through the
 * marker constructor, because the one-argument constructor is private.
 */
package com.ralrorel.mobile.serialization;

public abstract class SizedItem {
    private final long size;

    public final long getSize() {
        return size;
    }

    private SizedItem(long size) {
        this.size = size;
    }

    public /* synthetic */ SizedItem(long size, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(size);
    }
}
