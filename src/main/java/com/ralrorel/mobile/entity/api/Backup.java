/*
 * Carries one nullable integer under the JSON key "monitor"; all constructors end in the
 * one-argument form, and the setter allows changes after construction.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Backup {

    @SerializedName("monitor")
    private Integer monitor;

    public Backup() {
        // Mask 1 turns the sole argument into null, leaving monitor null until the setter or a
        // parse fills it.
        this(null, 1, null);
    }

    public Backup(Integer monitor) {
        this.monitor = monitor;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with null.
    public Backup(Integer monitor, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : monitor);
    }

    public final Integer getMonitor() {
        return this.monitor;
    }

    public final void setMonitor(Integer monitor) {
        this.monitor = monitor;
    }
}
