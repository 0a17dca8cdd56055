/*
 * Pairs an on/off switch with a per-item acceptance test for selectable items.
 */
package com.ralrorel.mobile.ui2.files;

public interface ItemFilter {
    boolean isEnabled();

    boolean accepts(SelectableItem item);
}
