package com.ralrorel.mobile.desktop.entity;

/**
 * A file or folder inside a computer backup; type is "volume", "dir", "file", "drive" or "version".
 */
public final class DesktopFileEntity {
    private String id;
    private String name;
    private String type;
    private long size;
    private String lastChange;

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

    public final String getLastChange() {
        return this.lastChange;
    }
}
