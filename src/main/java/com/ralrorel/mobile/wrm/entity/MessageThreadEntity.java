/*
 * Represents a message thread with a nullable last-message date and a required source id, which is
 * sent as "sourceID" and marked SentinelField.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.SentinelField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class MessageThreadEntity extends RemoteResourceEntity {

    private final String lastMessageDate;

    @SerializedName("sourceID")
    @SentinelField
    private final String sourceId;

    public MessageThreadEntity() {
        this(null, null, 3, null);
    }

    /**
     * Parent fields all take their defaults through mask 31. Only sourceId is checked for null.
     */
    public MessageThreadEntity(String str, String sourceId) {
        super(null, null, null, null, false, 31, null);
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        this.lastMessageDate = str;
        this.sourceId = sourceId;
    }

    public final String getLastMessageDate() {
        return this.lastMessageDate;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    /**
     * Bit 1 nulls the date and bit 2 sets sourceId to "". Mask 3, used by the no-argument
     * constructor, does both.
     */
    public MessageThreadEntity(String str, String str2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? "" : str2);
    }
}
