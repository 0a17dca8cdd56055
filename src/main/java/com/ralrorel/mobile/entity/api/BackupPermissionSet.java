/*
 * Wraps one immutable boolean sent or read under the JSON key "acquire", fixed once at
 * construction.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class BackupPermissionSet {

    @SerializedName("acquire")
    private final boolean acquire;

    public BackupPermissionSet(boolean acquire) {
        this.acquire = acquire;
    }

    public final boolean getAcquire() {
        return this.acquire;
    }
}
