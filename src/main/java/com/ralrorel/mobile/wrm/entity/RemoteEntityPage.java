/*
 * One page of remote entities: the item list plus a cursor string, which the constructor leaves
 * unchecked and may be null.
 */
package com.ralrorel.mobile.wrm.entity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteEntityPage<T extends RemoteEntity> implements EntityPage<T> {
    private final String cursor;
    private final List<T> items;

    @Override
    public String getCursor() {
        return this.cursor;
    }

    @Override
    public List<T> getItems() {
        return this.items;
    }

    public RemoteEntityPage(List<? extends T> items, String cursor) {
        Intrinsics.checkNotNullParameter(items, "items");
        // Keeps the caller's list reference as it is; the cast only widens the element type.
        this.items = (List) items;
        this.cursor = cursor;
    }
}
