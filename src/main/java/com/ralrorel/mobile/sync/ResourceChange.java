/*
 * Immutable record of an item count for one resource type, together with a timestamp and a
 * revision number.
 */
package com.ralrorel.mobile.sync;

import com.ralrorel.mobile.analysis.ResourceType;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceChange {
    private final ResourceType resourceType;
    private final int itemCount;

    private final long timestamp;

    private final int revision;

    public ResourceChange(ResourceType resourceType, int itemCount, long timestamp, int revision) {
        // Only resourceType is checked; the numbers are stored as given, with no range checks.
        Intrinsics.checkNotNullParameter(resourceType, "resourceType");
        this.resourceType = resourceType;
        this.itemCount = itemCount;
        this.timestamp = timestamp;
        this.revision = revision;
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRevision() {
        return revision;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }
}
