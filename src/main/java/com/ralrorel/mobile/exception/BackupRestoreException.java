package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A root exception for all errors related to backup/restore
 */
public class BackupRestoreException extends Exception {
    /**
     * Bit 1 of the mask clears the message and bit 2 clears the cause.
     */
    public BackupRestoreException(String message, Throwable cause) {
        super(message, cause);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public BackupRestoreException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message, (mask & 2) != 0 ? null : cause);
    }

    public BackupRestoreException() {
        // Mask 3 sets bits 1 and 2, so both message and cause are null.
        this(null, null, 3, null);
    }
}
