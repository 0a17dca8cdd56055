/*
 * Converts timestamp strings from the desktop API into epoch milliseconds. It first tries the
 * pattern with milliseconds and, if that fails, falls back to whole seconds. Null or unparseable
 * input returns 0, with a warning logged for the unparseable case, so callers never see a
 * ParseException. The formatters are read through Kotlin property-delegate getValue calls, which
 * is why the static block builds the property references they are given.
 */
package com.ralrorel.mobile.desktop.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import com.ralrorel.mobile.serialization.ThreadLocalDateFormat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

public final class DateParser {
    static final kotlin.reflect.KProperty[] dateFormatterProperties;

    // Property references used by the delegated date formatters
    static {
        PropertyReference0Impl dateFormatterFullProperty = new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(DateParser.class, "data_trueImageRelease"), "dateFormatterFull", "getDateFormatterFull()Ljava/text/DateFormat;");
        Reflection.property0(dateFormatterFullProperty);
        PropertyReference0Impl dateFormatterProperty = new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(DateParser.class, "data_trueImageRelease"), "dateFormatter", "getDateFormatter()Ljava/text/DateFormat;");
        Reflection.property0(dateFormatterProperty);
        dateFormatterProperties = new kotlin.reflect.KProperty[]{dateFormatterFullProperty, dateFormatterProperty};
    }

    /**
     * The trailing Z is quoted, so it is matched only as a literal letter and not read as a zone
     * offset.
     */
    private static final ThreadLocalDateFormat dateFormatterFull = new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final ThreadLocalDateFormat dateFormatter = new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public static final long parseDate(String date) {
        Date parse;
        // Null returns the same 0 as a failed parse, so the result alone cannot distinguish a
        // missing date from a malformed one.
        if (date == null) {
            return 0L;
        }
        try {
            DateFormat fullFormatter = getDateFormatterFull();
            // A value without the fractional .SSS part fails here with ParseException and is
            // retried with the whole-seconds pattern below.
            parse = fullFormatter.parse(date);
            Intrinsics.checkNotNullExpressionValue(parse, "dateFormatterFull.parse(date)");
        } catch (ParseException e) {
            try {
                DateFormat shortFormatter = getDateFormatter();
                parse = shortFormatter.parse(date);
                Intrinsics.checkNotNullExpressionValue(parse, "dateFormatter.parse(date)");
            } catch (ParseException e1) {
                timber.log.Timber.w(e1, "Couldn't parse the date " + date);
                return 0L;
            }
        }
        return parse.getTime();
    }

    private static final DateFormat getDateFormatter() {
        // Index 1 matches the order in which the static block stores the references: the full
        // formatter first, then the plain one.
        return dateFormatter.getValue(null, dateFormatterProperties[1]);
    }

    private static final DateFormat getDateFormatterFull() {
        return dateFormatterFull.getValue(null, dateFormatterProperties[0]);
    }
}
