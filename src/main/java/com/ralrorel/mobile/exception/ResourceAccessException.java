package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A root exception for all errors related to resources access
 */
public class ResourceAccessException extends BackupRestoreException {
    /**
     * Mask 2 keeps the message and makes the cause null.
     */
    public ResourceAccessException(String message) {
        super(message, null, 2, null);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public ResourceAccessException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public ResourceAccessException() {
        // Mask 1 makes the message null.
        this(null, 1, null);
    }
}
