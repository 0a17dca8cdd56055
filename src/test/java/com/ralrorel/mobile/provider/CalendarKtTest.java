package com.ralrorel.mobile.provider;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarKtTest {
    private static long normalized(long timestamp) {
        return CalendarKt.normalizeTimestamp(Calendar.getInstance(TimeZone.getTimeZone("UTC")), timestamp).getTimeInMillis();
    }

    @Test
    public void secondsAndMicrosecondsAreTakenToMilliseconds() {
        long millis = 1635327516555L;
        assertEquals(millis, normalized(millis));
        assertEquals(1635327516000L, normalized(1635327516L));
        assertEquals(millis, normalized(millis * 1000));
    }
}
