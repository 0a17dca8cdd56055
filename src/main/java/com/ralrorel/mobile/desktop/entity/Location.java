package com.ralrorel.mobile.desktop.entity;

/**
 * A backup location with its archives embedded.
 */
public final class Location {
    private DesktopResourceCollection<DesktopArchiveEntity> archives;

    public final DesktopResourceCollection<DesktopArchiveEntity> getArchives() {
        return this.archives;
    }
}
