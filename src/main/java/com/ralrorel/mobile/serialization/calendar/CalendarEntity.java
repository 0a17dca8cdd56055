/*
 * Immutable record of a calendar's id, display name, source id, supported-item count and metadata
 * object, laid out for Gson, with sourceId written under the JSON key sourceID. @Keep stops code
 * shrinking from removing or renaming the fields that Gson reads by reflection.
 */
package com.ralrorel.mobile.serialization.calendar;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
final class CalendarEntity
{
    private final String id;
    private final String displayName;
    @SerializedName( "sourceID" )
    private final String sourceId;
    private final int supportedItems;
    private final JsonObject metadata;

    /**
     * Every argument except the int supportedItems must be non-null; a null throws
     * NullPointerException naming the parameter.
     */
    public CalendarEntity( String id, String displayName, String sourceId, int supportedItems, JsonObject metadata )
    {
        Intrinsics.checkNotNullParameter( id, "id" );
        Intrinsics.checkNotNullParameter( displayName, "displayName" );
        Intrinsics.checkNotNullParameter( sourceId, "sourceId" );
        Intrinsics.checkNotNullParameter( metadata, "metadata" );
        this.id = id;
        this.displayName = displayName;
        this.sourceId = sourceId;
        this.supportedItems = supportedItems;
        this.metadata = metadata;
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

    public final String getSourceId()
    {
        return sourceId;
    }

    public final int getSupportedItems()
    {
        return supportedItems;
    }

    // Default-arguments constructor: bits set in mask select the default values
    public CalendarEntity( String id, String displayName, String sourceId, int supportedItems, JsonObject metadata, int mask, DefaultConstructorMarker marker )
    {
        // Only bit 8 has an effect: when it is set, supportedItems is replaced by 8, so mask 8
        // with supportedItems 0 yields 8. Every other argument passes through unchanged.
        this( id, displayName, sourceId, ( mask & 8 ) != 0 ? 8 : supportedItems, metadata );
    }
}
