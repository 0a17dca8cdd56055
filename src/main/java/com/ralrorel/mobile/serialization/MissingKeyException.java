/*
 * A ParseException whose message names the missing field and whose cause is always null.
 */
package com.ralrorel.mobile.serialization;

public final class MissingKeyException extends ParseException {

    public MissingKeyException(String missingField) {
        // Mask bit 2 is set, so the null exception passed next to it is not used.
        super("Missing field " + missingField + " when parsing data", (Exception) null, 2, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(missingField, "missingField");
    }

}
