/*
 * Wraps a remote message entity as a downloadable item. At construction it copies the body, the
 * received and sent date strings, the integer direction code and the metadata. Streaming uses the
 * DownloadableItem default implementation.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.Thumbnail;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageEntity;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MessageResource extends RemoteResource implements Thumbnail, DownloadableItem {
    private final String path;
    private final String format;
    private final String dateSent;
    private final Map<String, Object> metadata;
    private long size;
    private final int type;

    public MessageResource(MessageEntity remoteResource, URI parentUrl, EntityPath parentObjectId) {
        super(remoteResource, parentUrl, parentObjectId, ItemType.MESSAGE);
        Map<String, Object> metadata;

        remoteResource.getAddress();
        // The body is stored as path and returned by getPath. The received date is stored as
        // format and the sent date as the etag.
        this.path = remoteResource.getBody();
        this.format = remoteResource.getDateReceived();
        this.dateSent = remoteResource.getDateSent();
        MessageDirection type = remoteResource.getType();
        // A message without a direction fails construction with an NPE.
        if (type == null) {
            Intrinsics.throwNpe();
        }
        // Only the direction's integer code is kept, and getType returns it.
        this.type = type.getIntValue();
        metadata = remoteResource.getMetadata();
        // Null metadata becomes an empty map.
        this.metadata = metadata != null ? metadata : MapsKt.emptyMap();
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public String getFormat() {
        return this.format;
    }

    @Override
    public String getEtag() {
        return this.dateSent;
    }

    @Override
    public InputStream openStream() {
        return DownloadableItem.DefaultImpls.openStream(this);
    }
}
