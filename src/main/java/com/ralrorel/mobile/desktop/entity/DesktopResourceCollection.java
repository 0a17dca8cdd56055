package com.ralrorel.mobile.desktop.entity;

import java.util.List;

/**
 * One page of a desktop web-restore listing: the items and the total number of items.
 */
public final class DesktopResourceCollection<T> {
    private List<T> data;
    private int total;

    public final List<T> getData() {
        return this.data;
    }

    public final int getTotal() {
        return this.total;
    }
}
