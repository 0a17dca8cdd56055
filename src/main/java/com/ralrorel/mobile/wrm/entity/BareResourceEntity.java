/*
 * Adds four optional BareAttachment slots (vcard, image, thumbnail and content) to RemoteEntity's
 * id, link and links. The id, link and links values are checked non-null. When they are left out,
 * the mask constructor supplies empty strings and an empty map, while the attachments default to
 * null. A second constructor copies another RemoteEntity's identity and links and leaves every
 * attachment empty.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public class BareResourceEntity extends RemoteEntity {

    private final BareAttachment content;

    private final BareAttachment image;

    private final BareAttachment thumbnail;

    private final BareAttachment vcard;

    public BareResourceEntity() {
        this(null, null, null, null, null, null, null, 127, null);
    }

    public BareResourceEntity(String id, String link, Map<String, String> links, BareAttachment vcard, BareAttachment image, BareAttachment thumbnail, BareAttachment content) {
        super(id, link, links);
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(link, "link");
        Intrinsics.checkNotNullParameter(links, "links");
        this.vcard = vcard;
        this.image = image;
        this.thumbnail = thumbnail;
        this.content = content;
    }

    public final BareAttachment getContent() {
        return this.content;
    }

    public final BareAttachment getImage() {
        return this.image;
    }

    public final BareAttachment getThumbnail() {
        return this.thumbnail;
    }

    public final BareAttachment getVcard() {
        return this.vcard;
    }

    /**
     * Bits 1, 2 and 4 default id and link to "" and links to an empty map, and bits 8 through 64
     * null the four attachments. Example: 127 sets all seven bits.
     */
    public BareResourceEntity(String str, String str2, Map map, BareAttachment bareAttachment, BareAttachment bareAttachment2, BareAttachment bareAttachment3, BareAttachment bareAttachment4, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? MapsKt.emptyMap() : map, (i & 8) != 0 ? null : bareAttachment, (i & 16) != 0 ? null : bareAttachment2, (i & 32) != 0 ? null : bareAttachment3, (i & 64) != 0 ? null : bareAttachment4);
    }

    /**
     * Mask 120 is 8+16+32+64, so only the four attachments take their null default and the three
     * values read from remoteEntity are kept. The getters run before the null check, so a null
     * argument throws on getId() first.
     */
    public BareResourceEntity(RemoteEntity remoteEntity) {
        this(remoteEntity.getId(), remoteEntity.getLink(), remoteEntity.getLinks(), null, null, null, null, 120, null);
        Intrinsics.checkNotNullParameter(remoteEntity, "remoteEntity");
    }
}
