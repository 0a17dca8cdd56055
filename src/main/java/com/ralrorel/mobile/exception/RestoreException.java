package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A root exception for errors related to restore operations
 */
public class RestoreException extends BackupRestoreException {
    /**
     * Bit 1 of the mask clears the message and bit 2 clears the cause.
     */
    public RestoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public RestoreException(String message) {
        this(message, null);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public RestoreException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message, (mask & 2) != 0 ? null : cause);
    }

    public RestoreException() {
        // Mask 3 leaves both the message and the cause null.
        this(null, null, 3, null);
    }
}
