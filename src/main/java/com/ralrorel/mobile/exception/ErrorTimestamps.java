package com.ralrorel.mobile.exception;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps written into error messages
 */
public final class ErrorTimestamps {
    private ErrorTimestamps() {
    }

    /**
     * @return the current local time, e.g. {@code 2021-03-04T10:15:30.123+0100}
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }
}
