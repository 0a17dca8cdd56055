package com.ralrorel.mobile.wrm.entity;

import java.util.List;

import kotlin.y.d.k_2;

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
        k_2.f(items, "items");
        this.items = (List) items;
        this.cursor = cursor;
    }
}
