/*
 * Kinds of backup destination; isBrowsable excludes UNKNOWN, EXCHANGE, SQL, SYS_STATE and
 * APPLICATION, and isIgnored is its exact negation.
 */
package com.ralrorel.mobile.entity;

public enum DestinationType {
    UNKNOWN,
    ENTIRE_PC,
    DISK_BACKUP,
    FILES_AND_FOLDERS,
    ARCHIVE,
    SYNC,
    BACKUP,
    FILE,
    IMAGE,
    EXCHANGE,
    SQL,
    SYS_STATE,
    APPLICATION;

    private DestinationType() {
    }

    public final boolean isBrowsable() {
        return this != UNKNOWN && this != EXCHANGE && this != SQL && this != SYS_STATE && this != APPLICATION;
    }

    public final boolean isIgnored() {
        return !this.isBrowsable();
    }
}
