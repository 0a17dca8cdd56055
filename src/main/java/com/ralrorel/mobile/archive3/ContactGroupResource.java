/*
 * Represents a contact group inside a backup as a downloadable remote resource. It only adds
 * metadata to the base resource and has no content stream.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.wrm.entity.ContactGroupEntity;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ContactGroupResource extends RemoteResource implements Session, DownloadableItem {
    private final Map<String, Object> metadata;
    /**
     * Nothing in this class assigns size, so getSize reports 0.
     */
    private long size;

    public ContactGroupResource(ContactGroupEntity contactGroupEntity, URI parentUrl, EntityPath parentObjectId) {
        super(contactGroupEntity, parentUrl, parentObjectId, ItemType.CONTACT_GROUP);
        Intrinsics.checkParameterIsNotNull(contactGroupEntity, "remoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
        Map<String, Object> metadata = contactGroupEntity.getMetadata();
        // Null entity metadata becomes an empty map, so callers never see null.
        this.metadata = metadata != null ? metadata : MapsKt.emptyMap();
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    @Override
    public InputStream openStream() {
        // Uses the DownloadableItem default, which returns null because a group has no content.
        return DownloadableItem.DefaultImpls.openStream(this);
    }
}
