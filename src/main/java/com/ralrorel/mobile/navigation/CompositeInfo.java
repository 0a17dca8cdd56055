package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.storage.BackupInfo;

public final class CompositeInfo {
    private final Backup archive;
    private final Device credentials;
    private final String location;
    private final String name;
    private final BackupInfo storage;

    public final String getName() {
        return this.name;
    }

    public final String getLocation() {
        return this.location;
    }

    public final Backup getArchive() {
        return this.archive;
    }

    public final Device getCredentials() {
        return this.credentials;
    }

    public final BackupInfo getStorage() {
        return this.storage;
    }

    public CompositeInfo(String name, String location, Backup archive, Device credentials, BackupInfo storage) {
        this.name = name;
        this.location = location;
        this.archive = archive;
        this.credentials = credentials;
        this.storage = storage;
    }

    public CompositeInfo(String str, String str2, Backup backup, Device device, BackupInfo backupInfo, int i2, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((i2 & 1) != 0 ? null : str, (i2 & 2) != 0 ? null : str2, (i2 & 4) != 0 ? null : backup, (i2 & 8) != 0 ? null : device, (i2 & 16) != 0 ? null : backupInfo);
    }

    public CompositeInfo() {
        this(null, null, null, null, null, 31, null);
    }

    /** The chosen destination only (the other fields unset), as the screens that choose one create it. */
    public CompositeInfo(String name) {
        this(name, null, null, null, null);
    }
}
