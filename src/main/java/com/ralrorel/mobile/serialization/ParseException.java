package com.ralrorel.mobile.serialization;

public class ParseException extends Exception {


    public ParseException(String message, Exception exc) {
        super(message, exc);
        kotlin.y.d.k_2.f(message, "message");
    }

    public /* synthetic */ ParseException(String message, Exception exc, int mask, kotlin.y.d.g_2 marker) {
        this(message, (mask & 2) != 0 ? null : exc);
    }

}
