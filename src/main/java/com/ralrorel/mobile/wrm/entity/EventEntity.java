/*
 * Represents an event tied to a calendar through calendarId, which Gson maps to the JSON key
 * "calendarID" and which is marked SentinelField.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.SentinelField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class EventEntity extends RemoteResourceEntity {

    @SerializedName("calendarID")
    @SentinelField
    private final String calendarId;

    public EventEntity() {
        this(null, 1, null);
    }

    /**
     * Parent fields take their defaults through mask 31. calendarId must be non-null, and the
     * no-argument path supplies "".
     */
    public EventEntity(String calendarId) {
        super(null, null, null, null, false, 31, null);
        Intrinsics.checkNotNullParameter(calendarId, "calendarId");
        this.calendarId = calendarId;
    }

    public final String getCalendarId() {
        return this.calendarId;
    }

    public EventEntity(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "" : str);
    }
}
