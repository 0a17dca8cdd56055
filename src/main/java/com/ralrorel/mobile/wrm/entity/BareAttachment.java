/*
 * Wraps only the link map of an attachment and offers a shortcut to its "body" entry. The map is
 * required non-null and defaults to an empty map.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class BareAttachment {

    private final Map<String, String> links;

    public BareAttachment() {
        this(null, 1, null);
    }

    public BareAttachment(Map<String, String> links) {
        Intrinsics.checkNotNullParameter(links, "links");
        this.links = links;
    }

    /**
     * Returns null whenever the map has no "body" key, which includes the default empty map.
     */
    public final String getBodyLink() {
        return this.links.get("body");
    }

    public final Map<String, String> getLinks() {
        return this.links;
    }

    public BareAttachment(Map map, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? MapsKt.emptyMap() : map);
    }
}
