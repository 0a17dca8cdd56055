/*
 * An immutable pair linking a destination item id to a backup id, both required non-null. It does
 * not override equals or hashCode, so two keys with the same ids are still distinct objects for
 * comparisons and hash lookups.
 */
package com.ralrorel.mobile.storage.entity;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationBackupKey {
    private final String destinationItemId;

    private final String backupId;

    public DestinationBackupKey(String destinationItemId, String backupId) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(backupId, "backupId");
        this.destinationItemId = destinationItemId;
        this.backupId = backupId;
    }

    public final String getBackupId() {
        return this.backupId;
    }

    public final String getDestinationItemId() {
        return this.destinationItemId;
    }

}
