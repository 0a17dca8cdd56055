/*
 * The four click kinds: plain, long, check and action.
 */
package com.ralrorel.mobile.ui2;

public enum ClickType {
    CLICK,
    LONG_CLICK,
    CHECK_CLICK,
    ACTION_CLICK;
}
