package com.ralrorel.mobile.interactor.migration;

// Rules for deciding whether old data is removed after migration.
public enum OldDataPolicy {
    /**
     * Declaration order fixes ordinal(), so reordering the constants changes their ordinals.
     */
    KEEP_OLD_DATA,
    REMOVE_OLD_DATA_IF_SUCCESS,
    REMOVE_OLD_DATA_IF_OK,
    REMOVE_OLD_DATA_ANY_CASE
}
