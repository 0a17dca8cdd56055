package com.ralrorel.mobile.util;

/**
 * Small helpers of the list screens.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * 1 for true, 0 for false: counts the toolbar icons that a flag shows.
     */
    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
