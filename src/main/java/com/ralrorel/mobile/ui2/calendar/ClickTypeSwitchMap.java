/*
 * CLICK maps to case 1 and LONG_CLICK to 2; every other ClickType ordinal keeps the default 0.
 */
package com.ralrorel.mobile.ui2.calendar;

import com.ralrorel.mobile.ui2.ClickType;

// Ordinal lookup table for switches over ClickType.
public final class ClickTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ClickType.values().length];

    static {
        $EnumSwitchMapping$0[ClickType.CLICK.ordinal()] = 1;
        $EnumSwitchMapping$0[ClickType.LONG_CLICK.ordinal()] = 2;
    }
}
