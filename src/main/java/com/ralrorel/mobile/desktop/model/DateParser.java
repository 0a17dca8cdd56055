package com.ralrorel.mobile.desktop.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import com.ralrorel.mobile.serialization.ThreadLocalDateFormat;

import kotlin.y.d.k_2;
import kotlin.y.d.o;
import kotlin.y.d.v;

public final class DateParser {
    static final kotlin.d0.g_2[] dateFormatterProperties;

    // Property references used by the delegated date formatters
    static {
        o dateFormatterFullProperty = new o(v.d(DateParser.class, "data_trueImageRelease"), "dateFormatterFull", "getDateFormatterFull()Ljava/text/DateFormat;");
        v.e(dateFormatterFullProperty);
        o dateFormatterProperty = new o(v.d(DateParser.class, "data_trueImageRelease"), "dateFormatter", "getDateFormatter()Ljava/text/DateFormat;");
        v.e(dateFormatterProperty);
        dateFormatterProperties = new kotlin.d0.g_2[]{dateFormatterFullProperty, dateFormatterProperty};
    }

    private static final ThreadLocalDateFormat dateFormatterFull = new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final ThreadLocalDateFormat dateFormatter = new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public static final long parseDate(String date) {
        Date parse;
        if (date == null) {
            return 0L;
        }
        try {
            DateFormat fullFormatter = getDateFormatterFull();
            parse = fullFormatter.parse(date);
            k_2.b(parse, "dateFormatterFull.parse(date)");
        } catch (ParseException e) {
            try {
                DateFormat shortFormatter = getDateFormatter();
                parse = shortFormatter.parse(date);
                k_2.b(parse, "dateFormatter.parse(date)");
            } catch (ParseException e1) {
                k.a.a.k(e1, "Couldn't parse the date " + date);
                return 0L;
            }
        }
        return parse.getTime();
    }

    private static final DateFormat getDateFormatter() {
        return dateFormatter.getValue(null, dateFormatterProperties[1]);
    }

    private static final DateFormat getDateFormatterFull() {
        return dateFormatterFull.getValue(null, dateFormatterProperties[0]);
    }
}
