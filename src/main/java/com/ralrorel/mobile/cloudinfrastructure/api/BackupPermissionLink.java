/*
 * Wraps the single link string found under the backupPermission key of DeviceLinks; the
 * constructor throws on null.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class BackupPermissionLink {

    @SerializedName("link")
    private final String link;

    public BackupPermissionLink(String link) {
        Intrinsics.checkNotNullParameter(link, "link");
        this.link = link;
    }

    public final String getLink() {
        return link;
    }
}
