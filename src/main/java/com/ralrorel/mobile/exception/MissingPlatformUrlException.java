/*
 * Checked error whose message defaults to "Platform URL is null".
 */
package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MissingPlatformUrlException extends Exception {
    public MissingPlatformUrlException(String message) {
        super(message);
    }

    // Default-arguments constructor; set bits in i select the defaults
    public MissingPlatformUrlException(String str, int i, DefaultConstructorMarker marker) {
        // Bit 1 of i swaps str for the default text; the no-arg constructor passes 1, so it always
        // gets that text.
        this((i & 1) != 0 ? "Platform URL is null" : str);
    }

    public MissingPlatformUrlException() {
        this(null, 1, null);
    }
}
