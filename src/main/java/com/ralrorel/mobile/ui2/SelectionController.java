package com.ralrorel.mobile.ui2;

/**
 * The selection state and selection mode of a list screen.
 */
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

    // The restore screens' names for setSelectionListener and hasSelection (the main activity calls them).
    default void continueRestore(RestoreParams restoreParams) {
        setSelectionListener(restoreParams);
    }

    /**
     * Only reports whether anything is selected; it starts no restore itself.
     */
    default boolean performRestore() {
        return hasSelection();
    }
}
