/*
 * Both tables map BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL to 1, 2 and 3 and leave any
 * other constant at 0; indexing by ordinal() keeps switches correct whatever order the constants
 * are declared in.
 */
package com.ralrorel.mobile.ui2.calendars;

import com.ralrorel.mobile.ui2.footer.FooterItem.FooterItemPresenter;

// Ordinal lookup tables for switches over FooterItemPresenter.ButtonAction.
public final class ButtonActionSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[FooterItemPresenter.ButtonAction.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$0[FooterItemPresenter.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
        $EnumSwitchMapping$0[FooterItemPresenter.ButtonAction.BUTTON_NEUTRAL.ordinal()] = 3;
        // The second table is created inside the static block, after the first is filled, and
        // receives identical values.
        $EnumSwitchMapping$1 = new int[FooterItemPresenter.ButtonAction.values().length];
        $EnumSwitchMapping$1[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$1[FooterItemPresenter.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
        $EnumSwitchMapping$1[FooterItemPresenter.ButtonAction.BUTTON_NEUTRAL.ordinal()] = 3;
    }
}
