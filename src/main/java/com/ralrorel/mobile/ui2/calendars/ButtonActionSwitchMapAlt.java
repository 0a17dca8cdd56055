/*
 * Five tables over ButtonAction, filled once in the static block: tables 0 and 2 map positive,
 * negative and neutral to 1, 2 and 3, table 1 maps only positive and negative, and tables 3 and 4
 * map only positive to 1. Any unlisted constant reads 0, which matches no case label.
 */
package com.ralrorel.mobile.ui2.calendars;

import com.ralrorel.mobile.ui2.footer.FooterItem.FooterItemPresenter;

// Ordinal lookup tables for switches over FooterItemPresenter.ButtonAction.
public final class ButtonActionSwitchMapAlt {
    public static final int[] $EnumSwitchMapping$0 = new int[FooterItemPresenter.ButtonAction.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        $EnumSwitchMapping$0[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$0[FooterItemPresenter.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
        $EnumSwitchMapping$0[FooterItemPresenter.ButtonAction.BUTTON_NEUTRAL.ordinal()] = 3;
        // Neutral stays 0 in this table, so a switch using it matches none of its cases for that
        // constant.
        $EnumSwitchMapping$1 = new int[FooterItemPresenter.ButtonAction.values().length];
        $EnumSwitchMapping$1[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$1[FooterItemPresenter.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[FooterItemPresenter.ButtonAction.values().length];
        $EnumSwitchMapping$2[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$2[FooterItemPresenter.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
        $EnumSwitchMapping$2[FooterItemPresenter.ButtonAction.BUTTON_NEUTRAL.ordinal()] = 3;
        // Tables 3 and 4 hold only the positive entry; negative and neutral both read 0.
        $EnumSwitchMapping$3 = new int[FooterItemPresenter.ButtonAction.values().length];
        $EnumSwitchMapping$3[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $EnumSwitchMapping$4 = new int[FooterItemPresenter.ButtonAction.values().length];
        $EnumSwitchMapping$4[FooterItemPresenter.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
    }
}
