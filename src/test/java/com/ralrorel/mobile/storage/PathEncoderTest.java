package com.ralrorel.mobile.storage;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Server paths are URL-encoded per segment; stored resource paths escape '/' and '\' inside names. */
public class PathEncoderTest {

    @Test
    public void eachSegmentIsUrlEncodedWithSpacesAsPercent20() {
        assertEquals("", PathEncoder.encodePath(""));
        assertEquals("/Backups/My%20Phone/a%2Bb%26c/%C3%A9t%C3%A9", PathEncoder.encodePath("Backups/My Phone/a+b&c/été"));
    }

    @Test
    public void escapedPathsSplitBackIntoTheirNames() {
        List<String> names = Arrays.asList("Photos", "2024/05", "a\\b");
        String escaped = PathUtils.escape(names);
        assertEquals("Photos/2024\\/05/a\\\\b", escaped);
        assertEquals(names, PathUtils.splitPath(escaped));
    }
}
