package com.ralrorel.mobile.restore;

import java.util.LinkedList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreResult {
    private final int itemsRestored;
    private final int itemsSkipped;
    private final int itemsFailed;
    private List<String> messages;

    public RestoreResult(int itemsRestored, int itemsSkipped, int itemsFailed) {
        this.itemsRestored = itemsRestored;
        this.itemsSkipped = itemsSkipped;
        this.itemsFailed = itemsFailed;
        this.messages = new LinkedList<>();
    }

    public final int getItemsRestored() {
        return this.itemsRestored;
    }

    public final int getItemsSkipped() {
        return this.itemsSkipped;
    }

    public final int getItemsFailed() {
        return this.itemsFailed;
    }

    public final List<String> getMessages() {
        return this.messages;
    }

    public final void setMessages(List<String> messages) {
        Intrinsics.checkNotNullParameter(messages, "<set-?>");
        this.messages = messages;
    }

    public final RestoreResult merge(RestoreResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        RestoreResult e = new RestoreResult(this.itemsRestored + result.itemsRestored, this.itemsSkipped + result.itemsSkipped, this.itemsFailed + result.itemsFailed);
        e.messages.addAll(result.messages);
        return e;
    }


    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof RestoreResult)
                    && this.itemsRestored == ((RestoreResult) obj).itemsRestored
                    && this.itemsSkipped == ((RestoreResult) obj).itemsSkipped
                    && this.itemsFailed == ((RestoreResult) obj).itemsFailed;
        }
        return true;
    }

    public int hashCode() {
        return (this.itemsRestored * 31 + this.itemsSkipped) * 31 + this.itemsFailed;
    }

    public String toString() {
        return "RestoreResult(itemsRestored=" + this.itemsRestored + ", itemsSkipped=" + this.itemsSkipped + ", itemsFailed=" + this.itemsFailed + ")";
    }

}
