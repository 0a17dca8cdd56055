/*
 * Describes a media item: a content attachment marked RequiredField, an optional thumbnail,
 * creation and modification times as strings, a numeric kind, a media type, and a source id sent
 * as "sourceID". No argument is null-checked, so the defaults leave every field null, content
 * included. The parent is built with all defaults through mask 31.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.RequiredField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class MediaEntity extends RemoteResourceEntity {

    @RequiredField
    private final Attachment content;

    private final String creationTime;

    private final Integer kind;

    private final String mediaType;

    private final String modificationTime;

    @SerializedName("sourceID")
    private final String sourceId;

    private final Attachment thumbnail;

    /**
     * Unlike the contact, calendar and message classes, sourceId here carries no SentinelField and
     * is not null-checked.
     */
    public MediaEntity(Attachment attachment, String str, Integer num, String str2, String str3, String str4, Attachment attachment2) {
        super(null, null, null, null, false, 31, null);
        this.content = attachment;
        this.creationTime = str;
        this.kind = num;
        this.mediaType = str2;
        this.modificationTime = str3;
        this.sourceId = str4;
        this.thumbnail = attachment2;
    }

    public final Attachment getContent() {
        return this.content;
    }

    public final String getCreationTime() {
        return this.creationTime;
    }

    public final Integer getKind() {
        return this.kind;
    }

    public final String getMediaType() {
        return this.mediaType;
    }

    public final String getModificationTime() {
        return this.modificationTime;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final Attachment getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Mask 127 sets bits 1 through 64, one per argument, so all seven arguments become null.
     */
    public MediaEntity() {
        this(null, null, null, null, null, null, null, 127, null);
    }

    public MediaEntity(Attachment attachment, String str, Integer num, String str2, String str3, String str4, Attachment attachment2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : attachment, (i & 2) != 0 ? null : str, (i & 4) != 0 ? null : num, (i & 8) != 0 ? null : str2, (i & 16) != 0 ? null : str3, (i & 32) != 0 ? null : str4, (i & 64) != 0 ? null : attachment2);
    }
}
