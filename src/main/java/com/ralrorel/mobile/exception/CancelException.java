/*
 * Backup/restore error for cancelled operations; the default-argument and no-arg constructors
 * supply the text "Operation canceled".
 */
package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class CancelException extends BackupRestoreException {
    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }

    public CancelException(String message) {
        this(message, null);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public CancelException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces the message with "Operation canceled" and bit 2 nulls the cause; the
        // no-arg constructor passes 3, so both apply.
        this((mask & 1) != 0 ? "Operation canceled" : message, (mask & 2) != 0 ? null : cause);
    }

    public CancelException() {
        this(null, null, 3, null);
    }
}
