package com.ralrorel.mobile.ui2.widget;

// The drawable state that checkable views add while they are checked.
public final class CheckedDrawableState {
    private static final int[] DRAWABLE_STATE_CHECKED = {android.R.attr.state_checked};

    private CheckedDrawableState() {
    }

    public static int[] getDRAWABLE_STATE_CHECKED() {
        return DRAWABLE_STATE_CHECKED;
    }
}
