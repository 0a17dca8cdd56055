/*
 * Wraps a single nullable id string serialized as "id". BackupEntity uses it for its archive and
 * backup references.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class IdEntity {

    @SerializedName("id")
    private final String id;

    public IdEntity() {
        this(null, 1, null);
    }

    public IdEntity(String str) {
        this.id = str;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Bit 1 of i replaces the argument with null.
     */
    public IdEntity(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : str);
    }
}
