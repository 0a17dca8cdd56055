package com.ralrorel.mobile.serialization;

public final class MissingKeyException extends ParseException {

    public MissingKeyException(String missingField) {
        super("Missing field " + missingField + " when parsing data", (Exception) null, 2, (kotlin.y.d.g_2) null);
        kotlin.y.d.k_2.f(missingField, "missingField");
    }

}
