/*
 * Cursor over paged server results. Gson fills next from the JSON key of that name. hasMore is
 * true only while next is non-null and the cursor has not been marked exhausted. The companion's
 * ofLimit builds a first-page cursor that is already exhausted.
 */
package com.ralrorel.mobile.entity.paging;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PageCursor implements HasMorePages {
    public static final Companion Companion = new Companion(null);

    @SerializedName("next")
    private String next;

    private boolean exhausted;

    public static final class Companion {
        private Companion() {
        }

        public final PageCursor ofLimit(int limit) {
            // Example: ofLimit(20) gives next "?limit=20" with exhausted set, so hasMore() is
            // false at once while getNext() still returns the query string.
            PageCursor pageCursor = new PageCursor("?limit=" + limit);
            pageCursor.setExhausted(true);
            return pageCursor;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PageCursor(String next) {
        this.next = next;
    }

    @Override // com.ralrorel.mobile.entity.paging.HasMorePages
    public boolean hasMore() {
        return !this.exhausted && this.next != null;
    }

    public String getNext() {
        return this.next;
    }

    public final void setExhausted(boolean exhausted) {
        this.exhausted = exhausted;
    }

    /** A first page's cursor of [limit] items (the companion's ofLimit, for the Kotlin callers). */
    public static PageCursor create(int limit) {
        return Companion.ofLimit(limit);
    }
}
