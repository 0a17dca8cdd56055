/*
 * Mutable row model: a fixed type plus a visibility flag and title and subtitle string resource
 * ids. The flag defaults to false and the ids to 0. The adapter reads a subtitle of 0 as no
 * subtitle and resolves the title with getString, so the title id must be set before binding.
 */
package com.ralrorel.mobile.ui2.cloud.about;

public final class AboutListItem {

    private final AboutItemType type;
    private boolean visible;
    private int title;
    private int subtitle;

    public AboutListItem(AboutItemType aboutItem) {
        type = aboutItem;
    }

    public final AboutItemType getType() {
        return type;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final int getSubtitleRes() {
        return subtitle;
    }

    public final int getTitleRes() {
        return title;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setTitleRes(int title) {
        this.title = title;
    }
}
