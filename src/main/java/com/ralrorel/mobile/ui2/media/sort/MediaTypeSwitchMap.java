package com.ralrorel.mobile.ui2.media.sort;

import com.ralrorel.mobile.model.MediaKind;

public final class MediaTypeSwitchMap {

    public static final int[] $EnumSwitchMapping$0 = new int[MediaKind.values().length];

    static {
        $EnumSwitchMapping$0[MediaKind.PHOTOS.ordinal()] = 1;
        $EnumSwitchMapping$0[MediaKind.VIDEOS.ordinal()] = 2;
    }
}
