/*
 * Mutable holder of one progress summary, filled field by field by OperationStatistics.aggregate
 * and read through its getters; type starts as UNKNOWN and setType rejects null.
 */
package com.ralrorel.mobile.backupstate;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressData {
    private long sizeDone;
    /**
     * The item-level sizes have setters but no getters; only toString shows them.
     */
    private long itemSizeTotal;
    private long itemSizeDone;
    private long sizeTotal;
    private long itemsDone;
    private long itemsTotal;
    private Statistic.Origin type;

    public final long getItemsTotal() {
        return this.itemsTotal;
    }

    /**
     * Returns the source set last by aggregate, or UNKNOWN if none was set.
     */
    public final Statistic.Origin getType(){
        return this.type;
    }

    public final long getSizeTotal() {
        return this.sizeTotal;
    }

    public final long getItemsDone() {
        return this.itemsDone;
    }

    public final long getSizeDone() {
        return this.sizeDone;
    }

    public final void setType(Statistic.Origin type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final void setItemSizeTotal(long itemSizeTotal) {
        this.itemSizeTotal = itemSizeTotal;
    }

    public final void setItemsTotal(long itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public final void setSizeTotal(long sizeTotal) {
        this.sizeTotal = sizeTotal;
    }

    public final void setItemSizeDone(long itemSizeDone) {
        this.itemSizeDone = itemSizeDone;
    }

    public final void setItemsDone(long itemsDone) {
        this.itemsDone = itemsDone;
    }

    public final void setSizeDone(long sizeDone) {
        this.sizeDone = sizeDone;
    }

    @Override
    public String toString() {
        // Example: items 2 of 5, item size 10 of 40, size 300 of 900 gives ProgressData{Items: 2
        // of 5; ItemSize: 10 of 40; Size: 300 of 900}.
        return "ProgressData{Items: " + itemsDone + " of " + itemsTotal + "; ItemSize: " + itemSizeDone + " of "
                + itemSizeTotal + "; Size: " + sizeDone + " of " + sizeTotal + "}";
    }

    public final void setMessage(String message) {
        Intrinsics.checkParameterIsNotNull(message, "<set-?>");
    }

    public ProgressData() {
        this.type = Statistic.Origin.UNKNOWN;
    }
}
