/*
 * Adds a nullable modification tag and a nullable numeric kind to BareResourceEntity.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class BareTaggedResourceEntity extends BareResourceEntity {

    private final Integer kind;

    private final String modificationTag;

    public BareTaggedResourceEntity() {
        this(null, null, 3, null);
    }

    /**
     * The parent is built with mask 127, so id and link are "", links is an empty map and all
     * attachments are null. Only the two own fields carry data.
     */
    public BareTaggedResourceEntity(String str, Integer num) {
        super(null, null, null, null, null, null, null, 127, null);
        this.modificationTag = str;
        this.kind = num;
    }

    public final Integer getKind() {
        return this.kind;
    }

    public final String getModificationTag() {
        return this.modificationTag;
    }

    public BareTaggedResourceEntity(String str, Integer num, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : num);
    }
}
