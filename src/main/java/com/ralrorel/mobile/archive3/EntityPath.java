/*
 * Models a path of resource keys that grows one key at a time. withEntityId builds a new path with
 * the key appended and records the current path as its parent, so a chain of parents traces each
 * earlier step. Lookups scan the key list in order. Equality, hashing and the text form depend
 * only on the key list.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.Credentials;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class EntityPath implements Credentials, Serializable {
    /**
     * Keys in the order they were appended; every query below scans this list from the front.
     */
    private final List<ResourceKey> entityIds;
    /**
     * The path this one was extended from; null for paths built directly, such as the shared empty
     * path.
     */
    private final EntityPath parent;

    public EntityPath(List<ResourceKey> entityIdList, EntityPath parent) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(entityIdList, "entityIdList");
        this.entityIds = entityIdList;
        this.parent = parent;
    }

    /**
     * Returns the id of the first key whose type equals the argument, or null when no key has that
     * type.
     */
    public final String getIdOfType(ItemType entityType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(entityType, "entityType");
        Iterator<ResourceKey> it = this.entityIds.iterator();
        ResourceKey resourceKey;
        while (true) {
            if (!it.hasNext()) {
                resourceKey = null;
                break;
            }
            resourceKey = it.next();
            if (resourceKey.getEntityType() == entityType) {
                break;
            }
        }
        if (resourceKey != null) {
            return resourceKey.getId();
        }
        return null;
    }

    /**
     * Finds the index of the first key of the given type and returns the key right after it. For
     * example, with [thread key, message key], asking for the thread type gives index 0 and
     * returns the message key, while asking for the message type gives index 1 and getOrNull(2)
     * returns null.
     */
    public final ResourceKey getNextOfType(ItemType entityType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(entityType, "entityType");
        Iterator<ResourceKey> it = this.entityIds.iterator();
        int i2 = 0;
        while (true) {
            if (it.hasNext()) {
                if (it.next().getEntityType() == entityType) {
                    break;
                }
                i2++;
            } else {
                i2 = -1;
                break;
            }
        }
        if (i2 < 0) {
            return null;
        }
        return kotlin.collections.CollectionsKt.getOrNull(this.entityIds, i2 + 1);
    }

    /**
     * Reads the type of the last key in the list, or returns null for an empty list.
     */
    public final ItemType getFirstType() {
        ResourceKey resourceKey = kotlin.collections.CollectionsKt.lastOrNull(this.entityIds);
        if (resourceKey != null) {
            return resourceKey.getEntityType();
        }
        return null;
    }

    public final EntityPath getParent() {
        return this.parent;
    }

    /**
     * Leaves this path unchanged: plus builds a new list, and this instance becomes the new path's
     * parent.
     */
    public final EntityPath withEntityId(ResourceKey resourceKey) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(resourceKey, "entityId");
        return new EntityPath(kotlin.collections.CollectionsKt.plus(this.entityIds, resourceKey), this);
    }

    /**
     * Only the key lists are compared, so two paths with equal keys but different parents are
     * equal, which matches hashCode.
     */
    @Override
    public boolean equals(Object other2) {
        if (this == other2) {
            return true;
        }
        if (!(other2 instanceof EntityPath)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.entityIds, ((EntityPath) other2).entityIds);
    }

    @Override
    public int hashCode() {
        return this.entityIds.hashCode();
    }

    @Override
    public String toString() {
        // Joins the keys with " > "; a limit of -1 means no truncation, so the "..." marker never
        // appears.
        return kotlin.collections.CollectionsKt.joinToString(this.entityIds, " > ", "", "", -1, "...", ResourceKey::toString);
    }
}
