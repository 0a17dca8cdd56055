/*
 * Extends RemoteEntity with a display name, modification tag, metadata map and deleted flag, all
 * optional apart from the id. Its constructors never pass a link or links to the base, so every
 * instance carries the base defaults.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Remote entity with display name, modification tag, metadata and deleted flag
 */
@Keep
public class RemoteResourceEntity extends RemoteEntity {
    private final String displayName;
    private final String modificationTag;
    private final Map<String, Object> metadata;
    private final boolean deleted;

    public final boolean getDeleted() {
        return this.deleted;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final Map<String, Object> getMetadata() {
        return this.metadata;
    }

    public final String getModificationTag() {
        return this.modificationTag;
    }

    public RemoteResourceEntity(String id, String displayName, String modificationTag, Map<String, ? extends Object> metadata, boolean deleted) {
        // Mask 6 selects the base defaults: link becomes "<missing>" and links an empty map. As a
        // result, resolveLinks returns an empty map and get throws for any name.
        super(id, (String) null, (Map) null, 6, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(id, "id");
        this.displayName = displayName;
        this.modificationTag = modificationTag;
        this.metadata = (Map) metadata;
        this.deleted = deleted;
    }

    // Default-arguments constructor: set bits of mask select the default values
    public RemoteResourceEntity(String id, String displayName, String modificationTag, Map metadata, boolean deleted, int mask, DefaultConstructorMarker marker) {
        // Example: mask 31 is 1+2+4+8+16, so every argument is replaced: id becomes "", the three
        // references null, and deleted false.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? (String) null : displayName, (mask & 4) != 0 ? (String) null : modificationTag, (mask & 8) != 0 ? (Map) null : metadata, (mask & 16) != 0 ? false : deleted);
    }

    public RemoteResourceEntity() {
        this((String) null, (String) null, (String) null, (Map) null, false, 31, (DefaultConstructorMarker) null);
    }
}
