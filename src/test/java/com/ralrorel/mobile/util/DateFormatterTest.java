package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;

public class DateFormatterTest {
    private static final long SERVER_TIME = 1635327516555L; // 2021-10-27T09:38:36.555Z

    @Test
    public void serverDatesAreReadAsUtcWithOrWithoutMillis() {
        assertEquals(SERVER_TIME, DateFormatter.INSTANCE.parseTimestamp("2021-10-27T09:38:36.555Z", -1L));
        assertEquals(SERVER_TIME - 555, DateFormatter.INSTANCE.parseTimestamp("2021-10-27T09:38:36Z", -1L));
        assertEquals(-1L, DateFormatter.INSTANCE.parseTimestamp("not a date", -1L));
    }

    @Test
    public void displayedDatesAreReadBackAndUnreadableOnesAreKept() {
        String shown = DateFormatter.INSTANCE.formatDate(SERVER_TIME);
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(SERVER_TIME)), shown);
        // the display format has minutes only
        assertEquals(SERVER_TIME - SERVER_TIME % 60_000, DateFormatter.INSTANCE.parseTimestamp(shown, -1L));

        assertEquals(shown, DateFormatter.INSTANCE.format("2021-10-27T09:38:36.555Z"));
        assertNull(DateFormatter.INSTANCE.format(null));
        assertNull(DateFormatter.INSTANCE.format("garbage"));
        assertEquals("garbage", DateFormatter.INSTANCE.formatDate("garbage"));
    }
}
