/*
 * Immutable, serializable pair of sort field and sort order with value equality, so two settings
 * built from the same constants compare equal and hash alike.
 */
package com.ralrorel.mobile.ui2.media.sort;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class SortSetting implements Serializable {
    private final SortField sortBy;
    private final SortOrder sortOrder;

    public SortSetting(SortField sortBy, SortOrder sortOrder) {
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
    }

    public final SortField getSortBy() {
        return this.sortBy;
    }

    public final SortOrder getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof SortSetting) && this.sortBy == ((SortSetting) obj).sortBy && this.sortOrder == ((SortSetting) obj).sortOrder;
    }

    @Override
    public int hashCode() {
        // The constructor rejects null for both fields, so this never hits a null; it computes
        // sortBy hash times 31 plus the sortOrder hash.
        return (this.sortBy.hashCode() * 31) + this.sortOrder.hashCode();
    }
}
