/*
 * Identifies an item by id and item type. Equality and hashing cover both fields, so it works as a
 * map key or as a step in an entity path, and it is serializable.
 */
package com.ralrorel.mobile.archive3;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceKey implements Serializable {
    private final ItemType entityType;
    private final String id;

    public ResourceKey(String id, ItemType entityType) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(entityType, "entityType");
        this.id = id;
        this.entityType = entityType;
    }

    public final ItemType getEntityType() {
        return this.entityType;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Formats as the type, then " - ", then the id.
        return this.entityType + " - " + this.id;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResourceKey) {
                ResourceKey resourceKey = (ResourceKey) other;
                if (Intrinsics.areEqual(this.id, resourceKey.id) && Intrinsics.areEqual(this.entityType, resourceKey.entityType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.id;
        // Hash is the id's hash times 31 plus the type's hash, so keys that are equal give equal
        // hashes.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        ItemType itemType = this.entityType;
        return hashCode + (itemType != null ? itemType.hashCode() : 0);
    }
}
