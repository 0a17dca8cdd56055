/*
 * Pairs a discount name with a nullable integer flag from the JSON keys "name" and "enabled", both
 * immutable after construction.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Discount {

    @SerializedName("enabled")
    private final Integer enabled;

    @SerializedName("name")
    private final String name;

    public Discount() {
        // Mask 3 sets bits 1 and 2, nulling both name and enabled.
        this(null, null, 3, null);
    }

    /**
     * Name comes first here even though enabled is declared first, and bit 1 of the mask follows
     * this order.
     */
    public Discount(String name, Integer enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with null.
    public Discount(String name, Integer enabled, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : name, (mask & 2) != 0 ? null : enabled);
    }

    public final Integer getEnabled() {
        return this.enabled;
    }

    public final String getName() {
        return this.name;
    }
}
