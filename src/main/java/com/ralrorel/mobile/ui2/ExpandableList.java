/*
 * Describes an entry in an expandable list: its expand mode, level and position, whether it can
 * expand or is expanded, and a setter for the expanded flag.
 */
package com.ralrorel.mobile.ui2;

public interface ExpandableList {

    public enum ExpandMode {
        DO_NOT_CARE,
        COLLAPSE,
        EXPAND,
        FLAT
    }

    ExpandMode getExpandMode();

    int getLevel();

    int getPosition();

    boolean isExpandable();

    boolean isExpanded();

    boolean isFlat();

    void setExpanded(boolean expanded);
}
