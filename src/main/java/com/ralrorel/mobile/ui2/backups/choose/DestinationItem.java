/*
 * Holds one row of the destination chooser list. The id, type and group together identify the row
 * for the adapter's matching and sorting. An item whose type is null is a group header. Title,
 * level and count are fixed at construction. Subtitle, group, disabled, sign-out and expandable
 * flags are set afterwards, and the adapter reads them when binding.
 */
package com.ralrorel.mobile.ui2.backups.choose;

import com.ralrorel.mobile.destinations.DestinationType;

import java.util.Arrays;

public final class DestinationItem {
    /**
     * The declaration order is the sort order used by the adapter's comparator: LINKED rows come
     * first, then NEW, CLOUD and LOCAL.
     */
    public enum GroupType {
        LINKED,
        NEW,
        CLOUD,
        LOCAL
    }

    // the constructor's Kotlin defaults (no type, level 0, no title, count 0)
    public DestinationItem(String id) {
        this(id, null, 0, null, 0);
    }

    public DestinationItem(String id, DestinationType type, int level) {
        this(id, type, level, null, 0);
    }

    public DestinationItem(String id, DestinationType type, int level, String title) {
        this(id, type, level, title, 0);
    }

    /**
     * Passing a null type makes a header row, because isFake only checks the type.
     */
    public DestinationItem(String id, DestinationType type, int level, String title, int count) {
        this.id = id;
        this.type = type;
        this.level = level;
        this.title = title;
        this.count = count;
        // Every constructor leaves the item in the NEW group, so callers must call setGroupType to
        // place it elsewhere.
        this.groupType = DestinationItem.GroupType.NEW;
    }

    public final boolean isDisabled() {
        return this.disabled;
    }

    public final DestinationItem.GroupType getGroupType() {
        return this.groupType;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isSignOutVisible() {
        return this.signOutVisible;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final int getCount() {
        return this.count;
    }

    public final DestinationType getType() {
        return this.type;
    }

    // Items without a destination type are group header rows.
    public final boolean isFake() {
        return this.type == null;
    }

    public final boolean isExpandable() {
        return this.expandable;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public final void setGroupType(DestinationItem.GroupType groupType) {
        this.groupType = groupType;
    }

    public final void setSignOutVisible(boolean signOutVisible) {
        this.signOutVisible = signOutVisible;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public String toString() {
        Object[] objArr = new Object[1];
        DestinationType destinationType = this.type;
        String str = "Fake";
        if (destinationType != null) {
            str = destinationType.name();
        }
        objArr[0] = str;
        // Prints the destination type's name, for example CLOUD for a cloud item, or the word Fake
        // for a header row.
        return String.format("%s", Arrays.copyOf(objArr, 1));
    }

    /**
     * When above zero, the adapter passes this to getString as a string resource id and shows the
     * result as HTML; zero hides the third line.
     */
    private final int count;
    private final String id;
    private boolean disabled;
    private String subtitle;
    private DestinationItem.GroupType groupType;
    /**
     * When the title is empty, a nonzero level is passed to getString as a string resource id for
     * the second line; zero hides that line.
     */
    private final int level;
    private boolean signOutVisible;
    private final DestinationType type;
    private final String title;
    private boolean expandable;
}
