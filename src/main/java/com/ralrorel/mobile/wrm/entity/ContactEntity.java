/*
 * Describes a contact: a list of groups, a source id sent as "sourceID", and optional image and
 * vCard attachments, with the RemoteResourceEntity fields left at their defaults. Groups and
 * sourceId are required non-null, so when they are omitted they default to an empty list and an
 * empty string. The attachments default to null.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralrorel.mobile.converter.SentinelField;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class ContactEntity extends RemoteResourceEntity {

    private final List<Object> groups;

    private final Attachment image;

    @SerializedName("sourceID")
    @SentinelField
    private final String sourceId;

    private final Attachment vcard;

    public ContactEntity() {
        this(null, null, null, null, 15, null);
    }

    public ContactEntity(List<? extends Object> groups, String sourceId, Attachment attachment, Attachment attachment2) {
        super(null, null, null, null, false, 31, null);
        Intrinsics.checkNotNullParameter(groups, "groups");
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        // Stores the caller's list object itself. The cast changes only the static element type.
        this.groups = (List<Object>) groups;
        this.sourceId = sourceId;
        this.image = attachment;
        this.vcard = attachment2;
    }

    public final List<Object> getGroups() {
        return this.groups;
    }

    public final Attachment getImage() {
        return this.image;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final Attachment getVcard() {
        return this.vcard;
    }

    /**
     * Bits 1 and 2 give an empty list and "", and bits 4 and 8 give null attachments. The
     * no-argument constructor passes 15, which sets all four bits.
     */
    public ContactEntity(List list, String str, Attachment attachment, Attachment attachment2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? CollectionsKt.emptyList() : list, (i & 2) != 0 ? "" : str, (i & 4) != 0 ? null : attachment, (i & 8) != 0 ? null : attachment2);
    }
}
