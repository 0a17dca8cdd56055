/*
 * Describes a text message: address, body, sender, subject, a thread id sent as "threadID", a
 * MessageStatus state, a MessageDirection type, received and sent dates, and a source id sent as
 * "sourceID". The two dates and sourceId are marked SentinelField and checked non-null, so their
 * defaults are empty strings. Every other field defaults to null, including type, which is marked
 * RequiredField.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.RequiredField;
import com.ralrorel.mobile.converter.SentinelField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class MessageEntity extends RemoteResourceEntity {

    private final String address;

    private final String body;

    @SentinelField
    private final String dateReceived;

    @SentinelField
    private final String dateSent;

    private final String sender;

    @SentinelField
    @SerializedName("sourceID")
    private final String sourceId;

    private final MessageStatus state;

    private final String subject;

    @SerializedName("threadID")
    private final String threadId;

    @RequiredField
    private final MessageDirection type;

    public MessageEntity() {
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    /**
     * The parameter order matters: str3 is sender, str4 is sourceId, str5 is subject and str6 is
     * threadId. The check on str4 reports the name "sourceId".
     */
    public MessageEntity(String str, String str2, String dateReceived, String dateSent, String str3, String str4, MessageStatus messageStatus, String str5, String str6, MessageDirection messageDirection) {
        super(null, null, null, null, false, 31, null);
        Intrinsics.checkNotNullParameter(dateReceived, "dateReceived");
        Intrinsics.checkNotNullParameter(dateSent, "dateSent");
        Intrinsics.checkNotNullParameter(str4, "sourceId");
        this.address = str;
        this.body = str2;
        this.dateReceived = dateReceived;
        this.dateSent = dateSent;
        this.sender = str3;
        this.sourceId = str4;
        this.state = messageStatus;
        this.subject = str5;
        this.threadId = str6;
        this.type = messageDirection;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getDateReceived() {
        return this.dateReceived;
    }

    public final String getDateSent() {
        return this.dateSent;
    }

    public final String getSender() {
        return this.sender;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final MessageStatus getState() {
        return this.state;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final String getThreadId() {
        return this.threadId;
    }

    public final MessageDirection getType() {
        return this.type;
    }

    /**
     * The ten mask bits map one-to-one to the ten arguments. Bits 4, 8 and 32 supply "" for
     * dateReceived, dateSent and sourceId, and every other bit supplies null. Example: 1023 sets
     * all ten bits and gives the no-argument defaults.
     */
    public MessageEntity(String str, String str2, String str3, String str4, String str5, String str6, MessageStatus messageStatus, String str7, String str8, MessageDirection messageDirection, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? "" : str3, (i & 8) != 0 ? "" : str4, (i & 16) != 0 ? null : str5, (i & 32) != 0 ? "" : str6, (i & 64) != 0 ? null : messageStatus, (i & 128) != 0 ? null : str7, (i & 256) != 0 ? null : str8, (i & 512) != 0 ? null : messageDirection);
    }
}
