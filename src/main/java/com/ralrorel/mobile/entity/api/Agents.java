/*
 * Carries one nullable integer under the JSON key "autoupdate"; every constructor ends in the
 * one-argument form, and the setter lets callers change the value after parsing.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class Agents {

    @SerializedName("autoupdate")
    private Integer autoupdate;

    public Agents() {
        // Mask 1 covers the only argument, so a bare Agents has a null autoupdate.
        this(null, 1, null);
    }

    public Agents(Integer autoupdate) {
        this.autoupdate = autoupdate;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with null.
    public Agents(Integer autoupdate, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : autoupdate);
    }

    public final Integer getAutoupdate() {
        return this.autoupdate;
    }

    public final void setAutoupdate(Integer autoupdate) {
        this.autoupdate = autoupdate;
    }
}
