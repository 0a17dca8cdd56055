/*
 * Represents a calendar whose only own field is sourceId. Gson maps sourceId to the JSON key
 * "sourceID", and the field is marked SentinelField.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.SentinelField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class CalendarEntity extends RemoteResourceEntity {

    @SerializedName("sourceID")
    @SentinelField
    private final String sourceId;

    public CalendarEntity() {
        this(null, 1, null);
    }

    /**
     * All five parent arguments take their defaults through mask 31. sourceId must be non-null,
     * and the no-argument path supplies "".
     */
    public CalendarEntity(String sourceId) {
        super(null, null, null, null, false, 31, null);
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        this.sourceId = sourceId;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public CalendarEntity(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "" : str);
    }
}
