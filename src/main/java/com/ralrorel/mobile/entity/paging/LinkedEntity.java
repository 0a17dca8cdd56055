/*
 * Gson-mapped value that pairs a display name with an untyped links object, each read from the
 * JSON key of the same name.
 */
package com.ralrorel.mobile.entity.paging;

import com.google.gson.annotations.SerializedName;

public final class LinkedEntity {

    @SerializedName("displayName")
    private final String displayName;

    @SerializedName("links")
    private final Object links;

    public LinkedEntity(String displayName, String id, String link, Object links) {
        this.displayName = displayName;
        this.links = links;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
