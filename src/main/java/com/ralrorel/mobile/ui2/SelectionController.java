package com.ralrorel.mobile.ui2;

public interface SelectionController {
    void clearSelection();

    boolean hasSelection();

    boolean isAllSelected();

    boolean isEmpty();

    boolean isSelectionMode();

    void setSelectionListener(RestoreParams restoreParams);

    boolean toggleSelectionMode(boolean enabled);

    boolean selectAll(boolean selected);

    boolean canSelect();
}
