/*
 * Checked exception for parse failures, with a required message and an optional cause.
 */
package com.ralrorel.mobile.serialization;

public class ParseException extends Exception {


    public ParseException(String message, Exception exc) {
        super(message, exc);
        // The message is checked after super runs, and a null message fails at this point.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
    }

    public ParseException(String message) {
        this(message, null);
    }

    public /* synthetic */ ParseException(String message, Exception exc, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // If bit 2 of mask is set, exc is dropped and the cause is null; otherwise exc is passed
        // through.
        this(message, (mask & 2) != 0 ? null : exc);
    }

}
