/*
 * Immutable Gson-shaped record of a message thread: an id, a last-message date, a source id
 * written under the key sourceID, and a metadata object. lastMessageDate is the only field allowed
 * to be null. @Keep protects the reflectively read fields from code shrinking.
 */
package com.ralrorel.mobile.serialization.calendar;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
final class MessageThreadEntity
{
    private final String id;
    private final String lastMessageDate;
    @SerializedName( "sourceID" )
    private final String sourceId;
    private final JsonObject metadata;

    public MessageThreadEntity( String id, String lastMessageDate, String sourceId, JsonObject metadata )
    {
        Intrinsics.checkNotNullParameter( id, "id" );
        Intrinsics.checkNotNullParameter( sourceId, "sourceId" );
        Intrinsics.checkNotNullParameter( metadata, "metadata" );
        this.id = id;
        this.lastMessageDate = lastMessageDate;
        this.sourceId = sourceId;
        this.metadata = metadata;
    }

    public final String getId()
    {
        return id;
    }

    public final String getLastMessageDate()
    {
        return lastMessageDate;
    }

    public final JsonObject getMetadata()
    {
        return metadata;
    }

    public final String getSourceId()
    {
        return sourceId;
    }

    // Default-arguments constructor: bits set in mask select the default values
    public MessageThreadEntity( String id, String lastMessageDate, String sourceId, JsonObject metadata, int mask, DefaultConstructorMarker marker )
    {
        // Only bit 4, the sourceId position, has an effect: it replaces sourceId with "0", so
        // threadToSerialized can pass null without failing the non-null check.
        this( id, lastMessageDate, (mask & 4) != 0 ? "0" : sourceId, metadata );
    }
}
