/*
 * Case table for switching on the desktop MediaType, indexed by ordinal: PHOTOS is 1, VIDEOS 2,
 * any other constant 0.
 */
package com.ralrorel.mobile.ui2.media.sort;


public final class MediaTypeSwitchMap {

    public static final int[] $EnumSwitchMapping$0 = new int[com.ralrorel.mobile.desktop.MediaType.values().length];

    static {
        $EnumSwitchMapping$0[com.ralrorel.mobile.desktop.MediaType.PHOTOS.ordinal()] = 1;
        $EnumSwitchMapping$0[com.ralrorel.mobile.desktop.MediaType.VIDEOS.ordinal()] = 2;
    }
}
