/*
 * Holds a description of a stored file: a map of named links, optional creation and modification
 * times, a size and a hash. The links map is checked to be non-null. The no-argument constructor
 * goes through the mask constructor with all five bits set, so links becomes an empty map and the
 * other four fields become null.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Attachment {

    private final Integer creationTime;

    private final String hash;

    private final Map<String, String> links;

    private final Integer modificationTime;

    private final Long size;

    public Attachment() {
        this(null, null, null, null, null, 31, null);
    }

    public Attachment(Map<String, String> links, Integer creationTime, Integer modificationTime, Long size, String hash) {
        Intrinsics.checkNotNullParameter(links, "links");
        this.links = links;
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
        this.size = size;
        this.hash = hash;
    }

    public final Integer getCreationTime() {
        return this.creationTime;
    }

    public final String getHash() {
        return this.hash;
    }

    public final Map<String, String> getLinks() {
        return this.links;
    }

    public final Integer getModificationTime() {
        return this.modificationTime;
    }

    public final Long getSize() {
        return this.size;
    }

    /**
     * Each set bit in i swaps the matching argument for its default. Bit 1 gives an empty links
     * map, and bits 2, 4, 8 and 16 give null. Example: i = 31 sets all five bits and replaces
     * every argument.
     */
    public Attachment(Map map, Integer num, Integer num2, Long l, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? MapsKt.emptyMap() : map, (i & 2) != 0 ? null : num, (i & 4) != 0 ? null : num2, (i & 8) != 0 ? null : l, (i & 16) != 0 ? null : str);
    }
}
