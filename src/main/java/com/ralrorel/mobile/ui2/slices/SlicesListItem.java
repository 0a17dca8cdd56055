/*
 * Holds one row of the slices list: a backup slice with id, size and date, or a summary row when
 * the id is null. Its resource key comes from the credentials and resource kind, and it passes an
 * empty name to SelectableItem. Related rows can be attached later, and reading them before they
 * are set throws.
 */
package com.ralrorel.mobile.ui2.slices;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.restore.ResourceKey;
import com.ralrorel.mobile.ui2.files.SelectableItem;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class SlicesListItem extends SelectableItem {
    /**
     * Public but unset at construction; getSlicesListItems throws until setSlicesListItems or a
     * direct assignment fills it.
     */
    public Collection<SlicesListItem> slicesListItems;
    private final Long id;
    private final Long size;
    private final String date;
    private final boolean summary;

    public SlicesListItem(Long id, Long size, String date, ResourceKind resourceKind, Credentials backupObjectId) {
        // The key pairs the credentials with the resource kind, and the row always has an empty
        // name.
        super("", new ResourceKey(backupObjectId, resourceKind));
        Intrinsics.checkNotNullParameter(resourceKind, "resourceKind");
        Intrinsics.checkNotNullParameter(backupObjectId, "backupObjectId");
        this.id = id;
        this.size = size;
        this.date = date;
        // Fixed at construction: a null id marks a summary row, so isSummary never changes for
        // this item.
        this.summary = id == null;
    }

    public final String getDate() {
        return this.date;
    }

    public final Long getId() {
        return this.id;
    }

    public final Long getSize() {
        return this.size;
    }

    public final Collection<SlicesListItem> getSlicesListItems() {
        Collection<SlicesListItem> collection = this.slicesListItems;
        if (collection != null) {
            return collection;
        }
        Intrinsics.throwUninitializedPropertyAccessException("slicesListItems");
        throw null;
    }

    public final boolean isSummary() {
        return this.summary;
    }

    public final void setSlicesListItems(Collection<SlicesListItem> collection) {
        Intrinsics.checkNotNullParameter(collection, "<set-?>");
        this.slicesListItems = collection;
    }

    @Override
    public String toString() {
        return "SlicesListItem(id=" + this.id + ", size=" + this.size + ", date=" + this.date + ')';
    }
}
