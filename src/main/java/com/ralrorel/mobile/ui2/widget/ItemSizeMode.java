/*
 * Lists three item sizing modes; the enum carries no behavior itself.
 */
package com.ralrorel.mobile.ui2.widget;

public enum ItemSizeMode {
    ITEMS,
    ITEMS_WITH_CURRENT_ITEM_SIZE,
    SIZE
}
