/*
 * An immutable reference to a resource by destination item id, type and resource id, all required
 * non-null. It has no equals override, so instances compare by identity, and matching by value
 * means comparing the fields directly.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.analysis.ResourceType;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceReferenceEntity {

    private final String destinationItemId;

    private final ResourceType type;

    private final String id;

    public ResourceReferenceEntity(String destinationItemId, ResourceType type, String id) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.destinationItemId = destinationItemId;
        this.type = type;
        this.id = id;
    }

    public final String getDestinationItemId() {
        return this.destinationItemId;
    }

    public final String getId() {
        return this.id;
    }

    public final ResourceType getType() {
        return this.type;
    }

}
