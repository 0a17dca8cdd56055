/*
 * Response of DeviceApi.patchDeviceStatus and BackupPermissionApi.updateDeviceLinks: a link string
 * plus a nested BackupPermissionLink read from the backupPermission key.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DeviceLinks {

    @SerializedName("backupPermission")
    private final BackupPermissionLink backupPermissionLink;

    @SerializedName("link")
    private final String link;

    /**
     * Both arguments are checked, so neither the nested permission object nor the link string may
     * be null when built this way.
     */
    public DeviceLinks(BackupPermissionLink backupPermissionLink, String link) {
        Intrinsics.checkNotNullParameter(backupPermissionLink, "backupPermissionLink");
        Intrinsics.checkNotNullParameter(link, "link");
        this.backupPermissionLink = backupPermissionLink;
        this.link = link;
    }

    public final BackupPermissionLink getBackupPermissionLink() {
        return backupPermissionLink;
    }

    public final String getLink() {
        return link;
    }
}
