/*
 * A row describing one change to a resource for a destination item: the change type, identifiers,
 * content hash, location and whether it has been synced. The full constructor needs destination
 * id, resource id, type and state to be non-null. The mask constructor lets callers fall back to
 * defaults for the five trailing optional arguments.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.sync.ChangeType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ResourceChangeEntity {

    private long id;

    private String destinationItemId;

    private String resourceId;

    private ResourceType type;

    private ChangeType state;

    private String itemId;

    private String serverItemId;

    /**
     * Boxed so that it can be absent. AnalyzedResourceMapper leaves it null for deletions.
     */
    private Long hash;

    private String location;

    /**
     * AnalyzedResourceMapper always builds entities with this set to false. No setter exists here
     * to change it.
     */
    private boolean synced;

    public final long getId() {
        return id;
    }

    public final String getDestinationItemId() {
        return destinationItemId;
    }

    public final String getResourceId() {
        return resourceId;
    }

    public final ResourceType getType() {
        return type;
    }

    public final ChangeType getState() {
        return state;
    }

    public final String getItemId() {
        return itemId;
    }

    public final String getServerItemId() {
        return serverItemId;
    }

    public final Long getHash() {
        return hash;
    }

    public final String getLocation() {
        return location;
    }

    public final boolean isSynced() {
        return synced;
    }

    public ResourceChangeEntity(long id, String destinationItemId, String resourceId, ResourceType type, ChangeType state, String itemId, String serverItemId, Long hash, String location, boolean synced) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(resourceId, "resourceId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(state, "state");
        this.id = id;
        this.destinationItemId = destinationItemId;
        this.resourceId = resourceId;
        this.type = type;
        this.state = state;
        this.itemId = itemId;
        this.serverItemId = serverItemId;
        this.hash = hash;
        this.location = location;
        this.synced = synced;
    }

    // Each set bit of mask replaces the matching optional argument with its default value.
    public /* synthetic */ ResourceChangeEntity(long id, String destinationItemId, String resourceId, ResourceType type, ChangeType state, String itemId, String serverItemId, Long hash, String location, boolean synced, int mask, DefaultConstructorMarker marker) {
        // Bits 0x20 to 0x200 cover itemId, serverItemId, hash, location and synced. Lower bits are
        // not checked, so the first five arguments are always used. For example, mask 896 (0x380)
        // drops hash, location and synced, but 0x40 is clear, so serverItemId is kept.
        this(id, destinationItemId, resourceId, type, state, (mask & 0x20) != 0 ? null : itemId, (mask & 0x40) != 0 ? null : serverItemId, (mask & 0x80) != 0 ? null : hash, (mask & 0x100) != 0 ? null : location, (mask & 0x200) != 0 ? false : synced);
    }
}
