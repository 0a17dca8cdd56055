/*
 * Represents a calendar event as a downloadable remote resource that carries its metadata and the
 * id of its owning calendar. It has no content stream.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.wrm.entity.EventEntity;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EventResource extends RemoteResource implements DownloadableItem, Session {
    private final String calendarId;
    private final Map<String, Object> metadata;
    /**
     * Nothing in this class assigns size, so getSize reports 0.
     */
    private long size;

    public EventResource(EventEntity eventEntity, URI parentUrl, EntityPath parentObjectId) {
        super(eventEntity, parentUrl, parentObjectId, ItemType.EVENT);
        Intrinsics.checkParameterIsNotNull(eventEntity, "remoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
        Map<String, Object> metadata = eventEntity.getMetadata();
        // Null metadata becomes an empty map, so callers never see null.
        this.metadata = metadata != null ? metadata : MapsKt.emptyMap();
        // Kept as the entity supplies it; it may be null.
        this.calendarId = eventEntity.getCalendarId();
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    public final String getCalendarId() {
        return this.calendarId;
    }

    @Override
    public InputStream openStream() {
        // Uses the DownloadableItem default, which returns null.
        return DownloadableItem.DefaultImpls.openStream(this);
    }
}
