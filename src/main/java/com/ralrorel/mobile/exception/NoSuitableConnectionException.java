/*
 * Cancellation error for connection problems; unlike CancelException, its default-argument
 * constructor never substitutes a default message.
 */
package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NoSuitableConnectionException extends CancelException {
    public NoSuitableConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuitableConnectionException(String message) {
        this(message, null);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public NoSuitableConnectionException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 is read, and it nulls the cause; the message passes through even when null.
        this(message, (mask & 2) != 0 ? null : cause);
    }
}
