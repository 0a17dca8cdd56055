/*
 * Immutable Gson-shaped record of a calendar event holding an id, display name, source id,
 * calendar id, modification tag and metadata object. @SerializedName writes sourceId and
 * calendarId under the keys sourceID and calendarID. @Keep stops code shrinking from removing or
 * renaming the fields read by reflection. There is no default-arguments constructor, so every
 * field must be supplied.
 */
package com.ralrorel.mobile.serialization.calendar;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class EventEntity
{
    private final String id;
    private final String displayName;
    @SerializedName( "sourceID" )
    private final String sourceId;
    @SerializedName( "calendarID" )
    private final String calendarId;
    private final String modificationTag;
    private final JsonObject metadata;

    public EventEntity( String id, String displayName, String sourceId, String calendarId, String modificationTag, JsonObject metadata )
    {
        // Every argument is required; a null for any of them throws NullPointerException naming
        // that parameter before any field is set.
        Intrinsics.checkNotNullParameter( id, "id" );
        Intrinsics.checkNotNullParameter( displayName, "displayName" );
        Intrinsics.checkNotNullParameter( sourceId, "sourceId" );
        Intrinsics.checkNotNullParameter( calendarId, "calendarId" );
        Intrinsics.checkNotNullParameter( modificationTag, "modificationTag" );
        Intrinsics.checkNotNullParameter( metadata, "metadata" );
        this.id = id;
        this.displayName = displayName;
        this.sourceId = sourceId;
        this.calendarId = calendarId;
        this.modificationTag = modificationTag;
        this.metadata = metadata;
    }

    public final String getCalendarId()
    {
        return calendarId;
    }

    public final String getDisplayName()
    {
        return displayName;
    }

    public final String getId()
    {
        return id;
    }

    public final JsonObject getMetadata()
    {
        return metadata;
    }

    public final String getModificationTag()
    {
        return modificationTag;
    }

    public final String getSourceId()
    {
        return sourceId;
    }
}
