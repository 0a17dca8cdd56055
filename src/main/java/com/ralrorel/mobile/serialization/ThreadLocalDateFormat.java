/*
 * Gives each thread its own date format for one pattern, because SimpleDateFormat holds mutable
 * state and is not meant to be shared between threads. getValue creates the format on a thread's
 * first call, stores it in the thread local, and returns that same instance on later calls from
 * the same thread.
 */
package com.ralrorel.mobile.serialization;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** A thread-local container for [SimpleDateFormat]. */
public final class ThreadLocalDateFormat {
    private final String pattern;
    private final ThreadLocal<DateFormat> formatHolder = new ThreadLocal<DateFormat>();

    public ThreadLocalDateFormat(String format) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(format, "format");
        this.pattern = format;
    }

    /**
     * This signature lets the class act as a Kotlin read-only property delegate, and thisRef is
     * ignored.
     */
    public DateFormat getValue(Void thisRef, kotlin.reflect.KProperty<?> property) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(property, "property");
        ThreadLocal<DateFormat> holder = this.formatHolder;

        DateFormat value = holder.get();
        if (value == null) {
            String str = this.pattern;
            // A fixed English locale and the GMT time zone keep month names and times the same on
            // every device.
            Locale locale = Locale.ENGLISH;
            DateFormat dateFormat = new SimpleDateFormat(str, locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            holder.set(dateFormat);
            value = dateFormat;
        }
        return value;
    }


}
