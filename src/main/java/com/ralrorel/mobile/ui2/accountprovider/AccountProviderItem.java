/*
 * Holds the display state of one account-provider row. Its type is fixed at construction, while
 * the title resource, icon resource, subtitle, clickability and divider visibility can change and
 * are read by the adapter when binding. Rows are ordered and identified by the type alone.
 */
package com.ralrorel.mobile.ui2.accountprovider;

public final class AccountProviderItem {

    private final AccountProviderType type;

    public boolean isVisible() {
        return visible;
    }

    /**
     * Read by the adapter to show or hide the row's divider; false until set.
     */
    private boolean visible;

    public int getIconRes() {

        return iconRes;
    }

    /**
     * Zero means no icon, which the adapter renders as an empty image.
     */
    private int iconRes;

    public boolean isClickable() {
        return clickable;
    }

    private boolean clickable;

    public String getSubtitle() {

        return this.subtitle;
    }

    private String subtitle;

    public int getTitleRes() {
        return titleRes;
    }

    private int titleRes;

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public final AccountProviderType getType() {
        return type;
    }

    /**
     * Items start clickable, so their subtitle is shown unless setClickable(false) is called.
     */
    public AccountProviderItem(AccountProviderType accountProviderItem) {
        type = accountProviderItem;
        clickable = true;
    }
}
