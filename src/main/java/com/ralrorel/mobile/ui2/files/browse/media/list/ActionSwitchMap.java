/*
 * Lookup tables for switches over enums: each array is indexed by a constant's ordinal and holds a
 * case number starting at 1, with 0 for any constant not listed. The first table covers ClickType,
 * the second SortField, the third SortOrder, and the last two ViewMode with identical contents.
 * The tables are filled from ordinal() when the class loads, so reordering an enum keeps each case
 * number tied to the same constant.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list;

import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.media.sort.SortField;
import com.ralrorel.mobile.ui2.media.sort.SortOrder;

public final class ActionSwitchMap {

    public static final int[] $EnumSwitchMapping$0 = new int[ClickType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        $EnumSwitchMapping$0[ClickType.CLICK.ordinal()] = 1;
        $EnumSwitchMapping$0[ClickType.LONG_CLICK.ordinal()] = 2;
        $EnumSwitchMapping$0[ClickType.CHECK_CLICK.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[SortField.values().length];
        $EnumSwitchMapping$1[SortField.DATE.ordinal()] = 1;
        $EnumSwitchMapping$1[SortField.SIZE.ordinal()] = 2;
        $EnumSwitchMapping$1[SortField.NAME.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[SortOrder.values().length];
        $EnumSwitchMapping$2[SortOrder.ASC.ordinal()] = 1;
        $EnumSwitchMapping$2[SortOrder.DESC.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[ViewMode.values().length];
        $EnumSwitchMapping$3[ViewMode.GRID.ordinal()] = 1;
        $EnumSwitchMapping$3[ViewMode.LINEAR.ordinal()] = 2;
        $EnumSwitchMapping$4 = new int[ViewMode.values().length];
        $EnumSwitchMapping$4[ViewMode.GRID.ordinal()] = 1;
        $EnumSwitchMapping$4[ViewMode.LINEAR.ordinal()] = 2;
    }
}
