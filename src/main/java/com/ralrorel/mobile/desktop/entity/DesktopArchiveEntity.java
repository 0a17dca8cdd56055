package com.ralrorel.mobile.desktop.entity;

/**
 * An archive of a computer backup, as the desktop web-restore API returns it.
 */
public final class DesktopArchiveEntity {
    private String id;
    private String name;
    private String type;
    private long size;
    private String lastBackup;
    private boolean protectedByPassword;
    private String machineId;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getLastBackup() {
        return this.lastBackup;
    }

    public final boolean getProtectedByPassword() {
        return this.protectedByPassword;
    }

    public final String getMachineId() {
        return this.machineId;
    }
}
