/*
 * Reports whether an item can collapse and whether it is currently expanded.
 */
package com.ralrorel.mobile.ui2;

public interface Expandable {
    boolean isCollapsible();

    boolean isExpanded2();
}
