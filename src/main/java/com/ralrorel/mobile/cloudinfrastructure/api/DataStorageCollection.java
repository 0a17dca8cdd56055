/*
 * Wraps the DataStorage list from TenantApi.getDataStorages; the list is checked non-null, and the
 * no-argument constructor supplies an empty one.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Collection of Data Storages.
 */
@Keep
public final class DataStorageCollection {

    private final List<DataStorage> items;

    public DataStorageCollection(List<DataStorage> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    public final List<DataStorage> getItems() {
        return items;
    }

    // Bit 1 of mask replaces the list with an empty one.
    public DataStorageCollection(List list, int mask, DefaultConstructorMarker marker) {
        // Only the lowest bit is tested, so any odd mask, such as the 1 from the no-argument
        // constructor, swaps in Kotlin's shared read-only empty list, and an even mask keeps list
        // as given.
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
    }

    public DataStorageCollection() {
        this(null, 1, null);
    }
}
