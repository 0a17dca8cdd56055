/*
 * Immutable row data for one destination on the archive's destination list. The presenter builds
 * it from a destination and its archive lookup, and reads it back through the getters when a row
 * is tapped.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.destinations.DestinationType;

public final class DestinationsListItem {
    private final String destinationId;
    private final DestinationType destinationType;
    private final String destinationName;
    /**
     * Null when no archive was found in this destination; for a Backup or BackupTask it holds the
     * item's size.
     */
    private final Long timestamp;
    private final String archiveId;
    /**
     * True only when the lookup gave no item, and in that case timestamp and archiveId are null
     * too.
     */
    private final boolean noArchive;

    public DestinationsListItem(String id, DestinationType type, String destinationName, Long timestamp, String archiveId, boolean noArchive) {
        this.destinationId = id;
        this.destinationType = type;
        this.destinationName = destinationName;
        this.timestamp = timestamp;
        this.archiveId = archiveId;
        this.noArchive = noArchive;
    }

    public String getArchiveId() {
        return this.archiveId;
    }

    public String getDestinationId() {
        return this.destinationId;
    }

    public String getDestinationName() {
        return this.destinationName;
    }

    public boolean isNoArchive() {
        return this.noArchive;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public DestinationType getDestinationType() {
        return this.destinationType;
    }
}
