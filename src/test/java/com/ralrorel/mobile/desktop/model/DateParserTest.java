package com.ralrorel.mobile.desktop.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateParserTest {
    @Test
    public void agentDatesAreUtcWithOrWithoutMillisAndUnreadableOnesAreZero() {
        // 2021-03-04T05:06:07Z = 1614834367 s
        assertEquals(1614834367089L, DateParser.parseDate("2021-03-04T05:06:07.089Z"));
        assertEquals(1614834367000L, DateParser.parseDate("2021-03-04T05:06:07Z"));
        assertEquals(0L, DateParser.parseDate(null));
        assertEquals(0L, DateParser.parseDate("yesterday"));
    }
}
