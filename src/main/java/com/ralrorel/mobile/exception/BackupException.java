package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A root exception for errors related to backup operations
 */
public class BackupException extends BackupRestoreException {
    public BackupException(String message, Throwable cause) {
        super(message, cause);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public BackupException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message, (mask & 2) != 0 ? null : cause);
    }

    public BackupException() {
        // Mask 3 sets bits 1 and 2, so both message and cause are null.
        this(null, null, 3, null);
    }
}
