/*
 * Case tables for switches, indexed by ordinal. SortField maps NAME to 1, SIZE to 2 and DATE to 3,
 * and ViewMode maps GRID to 1 and LINEAR to 2. A second SortField table lists only SIZE as 1 and
 * DATE as 2, so NAME reads 0 there.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list;

import com.ralrorel.mobile.ui2.media.sort.SortField;

public final class SortSwitchMap {

    public static final int[] $EnumSwitchMapping$0 = new int[SortField.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[SortField.NAME.ordinal()] = 1;
        $EnumSwitchMapping$0[SortField.SIZE.ordinal()] = 2;
        $EnumSwitchMapping$0[SortField.DATE.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[ViewMode.values().length];
        $EnumSwitchMapping$1[ViewMode.GRID.ordinal()] = 1;
        $EnumSwitchMapping$1[ViewMode.LINEAR.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[SortField.values().length];
        $EnumSwitchMapping$2[SortField.SIZE.ordinal()] = 1;
        $EnumSwitchMapping$2[SortField.DATE.ordinal()] = 2;
    }
}
