/*
 * Wraps the single boolean read from the JSON key "acquired"; it is immutable, set once by the
 * constructor.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class BackupPermissionGet {
    @SerializedName("acquired")
    private final boolean acquired;

    public BackupPermissionGet(boolean acquired) {
        this.acquired = acquired;
    }

    public final boolean getAcquired() {
        return this.acquired;
    }
}
