/*
 * Models one restorable resource kind, such as contacts or messages, as a selectable list row. Its
 * selection key is built from the backup credentials plus the kind. A kind counts as unsupported
 * when it maps to no resource types, and an unsupported item can never start out highlighted.
 */
package com.ralrorel.mobile.ui2.providers;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.restore.ResourceKey;
import com.ralrorel.mobile.ui2.files.SelectableItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceItem extends SelectableItem {

    private final ResourceKind resourceKind;

    public ResourceItem(@NotNull Credentials backupObjectId,
                        @NotNull ResourceKind resourceKind,
                        @Nullable Long size,
                        @Nullable String timestamp) {
        // The display name passed up is empty. Selection identity comes from the ResourceKey, so
        // two items for the same credentials and kind share one key.
        super("", new ResourceKey(backupObjectId, resourceKind));
        this.resourceKind = resourceKind;

        // This keeps whatever highlight the superclass set, but forces it off for unsupported
        // kinds.
        setHighlighted(getHighlighted() && !isUnsupported());
    }

    public ResourceKind getResourceKind() {
        return resourceKind;
    }

    public boolean isUnsupported() {
        // A kind with an empty set of resource types cannot be handled, so it is shown as
        // unsupported.
        return resourceKind.getResourceTypes().isEmpty();
    }

    @Override
    public String toString() {
        return resourceKind.name();
    }
}
