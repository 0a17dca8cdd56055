package com.ralrorel.mobile.provider;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public final class CalendarKt {
    /**
     * Reinitializes the calendar object with the timestamp value.
     * If the year of the date is less or equal to 1970, then timestamp is considered to be in
     * seconds instead of milliseconds and gets multiplied by 1000.
     *
     * If the year of the date is greater than 10'000, the timestamp is considered to be in microseconds
     * and gets divided by 1000.
     *
     * The fix is done in-place.
     */
    @NotNull
    public static Calendar normalizeTimestamp(@NotNull Calendar calendar, long timestamp){
        calendar.setTimeInMillis(timestamp);
        // Example: 1,700,000,000 read as milliseconds still falls within 1970, so it is taken as
        // seconds and multiplied by 1000. Any timestamp before the epoch also passes this test.
        // The year is read in the calendar's own time zone.
        if (calendar.get(Calendar.YEAR) <= 1970) {
            // This might be in seconds format instead of milliseconds
            calendar.setTimeInMillis(timestamp * 1000);
        }
        // A microsecond value such as 1,700,000,000,000,000 read as milliseconds lands far past
        // year 10000, so it is divided by 1000.
        if (calendar.get(Calendar.YEAR) > 10000) {
            calendar.setTimeInMillis(timestamp / 1000);
        }
        return calendar;
    }
}
