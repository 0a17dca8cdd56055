package com.ralrorel.mobile.ui2.backupfound;

/**
 * Immutable. The action serves as both identity and sort key in BackupFoundAdapter.
 */
public final class BackupFoundItem {
    private final int iconRes;
    private final BackupFoundAction action;
    private final int titleRes;

    /**
     * Current view item for Backup Found recycler view.
     *
     * @param resolveType type of view action.
     * @param titleRes    id of resource with text for title.
     * @param unusedParam unused parameter
     * @param iconRes     id of resource with image for [iconView].
     */
    public BackupFoundItem(BackupFoundAction resolveType, int titleRes, int unusedParam, int iconRes) {
        // unusedParam is not stored; only action, title and icon are kept.
        this.action = resolveType;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    /**
     * Returns current action for current menu item.
     *
     * @return current action for current menu item.
     */
    public final BackupFoundAction getAction() {
        return this.action;
    }

    /**
     * Returns id of resource with image for [iconView].
     *
     * @return id of resource with image for [iconView].
     */
    public final int getIconRes() {
        return this.iconRes;
    }

    /**
     * Returns id of resource with text for title.
     *
     * @return id of resource with text for title.
     */
    public final int getTitleRes() {
        return this.titleRes;
    }
}
