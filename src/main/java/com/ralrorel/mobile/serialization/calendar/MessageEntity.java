/*
 * Immutable Gson-shaped record of a single message, built by MessageMapper.messageToSerialized and
 * turned into a JSON tree there. Address, body, both dates, sender and subject may be null, while
 * id, modification tag, source id, thread id and metadata may not. sourceId and threadId are
 * written under the keys sourceID and threadID, and @Keep protects the reflectively read fields
 * from code shrinking.
 */
package com.ralrorel.mobile.serialization.calendar;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
final class MessageEntity
{
    private final String id;
    private final String address;
    private final String body;
    private final String dateReceived;
    private final String dateSent;
    private final String modificationTag;
    private final String sender;
    @SerializedName( "sourceID" )
    private final String sourceId;
    private final int state;
    private final String subject;
    @SerializedName( "threadID" )
    private final String threadId;
    private final int type;
    private final JsonObject metadata;

    /**
     * Only five arguments are null-checked and the rest are stored as given. A plain new Gson()
     * leaves null fields out of its output, so a message without a subject has no subject key.
     */
    public MessageEntity( String id, String address, String body, String dateReceived, String dateSent, String modificationTag, String sender, String sourceId, int state, String subject, String threadId, int type, JsonObject metadata )
    {
        Intrinsics.checkNotNullParameter( id, "id" );
        Intrinsics.checkNotNullParameter( modificationTag, "modificationTag" );
        Intrinsics.checkNotNullParameter( sourceId, "sourceId" );
        Intrinsics.checkNotNullParameter( threadId, "threadId" );
        Intrinsics.checkNotNullParameter( metadata, "metadata" );
        this.id = id;
        this.address = address;
        this.body = body;
        this.dateReceived = dateReceived;
        this.dateSent = dateSent;
        this.modificationTag = modificationTag;
        this.sender = sender;
        this.sourceId = sourceId;
        this.state = state;
        this.subject = subject;
        this.threadId = threadId;
        this.type = type;
        this.metadata = metadata;
    }

    public final String getAddress()
    {
        return address;
    }

    public final String getBody()
    {
        return body;
    }

    public final String getDateReceived()
    {
        return dateReceived;
    }

    public final String getDateSent()
    {
        return dateSent;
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

    public final String getSender()
    {
        return sender;
    }

    public final String getSourceId()
    {
        return sourceId;
    }

    public final int getState()
    {
        return state;
    }

    public final String getSubject()
    {
        return subject;
    }

    public final String getThreadId()
    {
        return threadId;
    }

    public final int getType()
    {
        return type;
    }

    // Default-arguments constructor: bits set in mask select the default values
    public MessageEntity(String id, String address, String body, String dateReceived, String dateSent, String modificationTag, String sender, String sourceId, int state, String subject, String threadId, int type, JsonObject metadata, int mask, DefaultConstructorMarker marker) {
        // Each bit stands for one parameter by position: 2 address, 4 body, 8 dateReceived, 16
        // dateSent, 64 sender, 128 sourceId, 512 subject. A set bit replaces its argument with
        // null, except 128, which substitutes "0". messageToSerialized passes mask 128 with a null
        // sourceId, so the main constructor's non-null check passes.
        this(id, (mask & 2) != 0 ? null : address, (mask & 4) != 0 ? null : body, (mask & 8) != 0 ? null : dateReceived, (mask & 16) != 0 ? null : dateSent, modificationTag, (mask & 64) != 0 ? null : sender, (mask & 128) != 0 ? "0" : sourceId, state, (mask & 512) != 0 ? null : subject, threadId, type, metadata);
    }
}
