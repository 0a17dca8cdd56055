/*
 * Checked error for server data that fails validation, with an optional message and cause;
 * subclasses pass mask 2 to drop the cause.
 */
package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class InvalidServerDataException extends Exception {

    public InvalidServerDataException(String message, Throwable cause) {
        super(message, cause);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public InvalidServerDataException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Bit 1 nulls the message and bit 2 the cause; mask 3 from the no-arg constructor nulls
        // both.
        this((mask & 1) != 0 ? null : message, (mask & 2) != 0 ? null : cause);
    }

    public InvalidServerDataException(String message) {
        this(message, null);
    }

    public InvalidServerDataException() {
        this(null, null, 3, null);
    }
}
