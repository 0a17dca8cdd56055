package com.ralrorel.mobile.desktop.entity;

/**
 * One backup (version) of a computer archive.
 */
public final class DesktopBackupEntity {
    private String id;
    private String name;
    private String creationTime;
    private long size;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getCreationTime() {
        return this.creationTime;
    }

    public final long getSize() {
        return this.size;
    }
}
