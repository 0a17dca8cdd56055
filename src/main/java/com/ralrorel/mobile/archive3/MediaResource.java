/*
 * Wraps a remote media entity as a downloadable media item. The constructor resolves the content
 * and thumbnail links against the parent URL, copies size, hash, metadata and text fields, and
 * defers date parsing to two lazy initializers. Opening a stream runs the download inside the
 * SafeRunner's executeWithLock, reaching the browsing service and content link through static
 * accessors. The date getters read the lazy values whose property references the static block
 * stores in delegatedProperties.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.MediaItem;
import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.exception.MissingRemoteEntityLinkException;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.desktop.model.DateParser;
import com.ralrorel.mobile.wrm.entity.Attachment;
import com.ralrorel.mobile.wrm.entity.MediaEntity;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class MediaResource extends RemoteResource implements MediaItem, DownloadableItem {

    /**
     * Property references for the two lazy dates: slot 0 is modificationTime and slot 1 is
     * creationTime. The getters read these slots but return only the lazy value.
     */
    static final KProperty[] delegatedProperties;

    private final BrowsingService browsingApi;
    private final URI contentLink;
    private final MediaType backupRef;
    private final SafeRunner passwordResolver;
    private final long size;
    private final String sourceId;
    private final long contentSize;
    private final URI thumbnailLink;
    private final URI previewLink;
    private final String sessionDisplayName;
    private final Lazy modificationTime;
    private final Lazy creationTime;
    private final Map<String, Object> metadata;
    private final Map<String, Object> rootMetadata;
    private final String contentHash;

    /**
     * The entity must carry content. A null content attachment throws an NPE, and an unresolvable
     * content link throws MissingRemoteEntityLinkException unchecked, so an item without a
     * download link is never built.
     */
    private MediaResource(MediaEntity remoteResource, URI parentUrl, EntityPath parentObjectId, MediaType mediaType, BrowsingService browsingService, SafeRunner passwordResolver, Map<String, ?> rootMetadata) {
        super(remoteResource, parentUrl, parentObjectId, ItemType.MEDIA);
        this.backupRef = mediaType;
        this.browsingApi = browsingService;
        this.passwordResolver = passwordResolver;
        this.rootMetadata = (Map<String, Object>) rootMetadata;

        Attachment remoteContent = remoteResource.getContent();
        if (remoteContent == null) {
            Intrinsics.throwNpe();
        }
        // The content URI is derived by RemoteUriHelper from the entity, the parent URL and the
        // content attachment's links.
        URI contentLink = RemoteUriHelper.getContentUri(remoteResource, parentUrl, remoteContent.getLinks());
        if (contentLink == null) {
            // throwUnchecked throws by itself and never returns; the outer throw only marks this
            // branch as ending.
            throw throwUnchecked(new MissingRemoteEntityLinkException(getCredentials(), "body"));
        }
        this.contentLink = contentLink;
        this.sourceId = remoteResource.getSourceId();

        Attachment attachment = remoteResource.getContent();
        if (attachment == null) {
            Intrinsics.throwNpe();
        }
        Long size = attachment.getSize();
        // A missing size becomes 0 instead of failing.
        this.contentSize = size != null ? size : 0L;
        Attachment thumbnail = remoteResource.getThumbnail();
        // When there is no thumbnail attachment, null links are passed to the helper.
        this.thumbnailLink = RemoteUriHelper.getContentUri(remoteResource, parentUrl, thumbnail != null ? thumbnail.getLinks() : null);
        // The preview link is the same URI as the content link, and getThumbnailUri returns it.
        this.previewLink = contentLink;
        this.sessionDisplayName = remoteResource.getDisplayName();
        // Each date string is parsed only when its getter is first called, and then only once.
        this.modificationTime = LazyKt.lazy(new ModificationTimeInitializer(remoteResource));
        this.creationTime = LazyKt.lazy(new CreationTimeInitializer(remoteResource));
        Map<String, Object> metadata = remoteResource.getMetadata();
        // A null metadata map becomes an empty map, so getMetadata never returns null.
        this.metadata = metadata == null ? MapsKt.emptyMap() : metadata;
        // Copies contentSize, which is set above. This assignment must stay after that one, or
        // size would read the default 0.
        this.size = getContentSize();
        Attachment content = remoteResource.getContent();
        // Content is already known to be non-null here, so contentHash is null only when the
        // attachment has no hash.
        this.contentHash = content != null ? content.getHash() : null;
    }

    /**
     * Static accessors that let the stream loader in openStream reach the private service and
     * content link.
     */
    public static final BrowsingService getBrowsingApi(MediaResource resource) {
        return resource.browsingApi;
    }

    public static final URI getContentLink(MediaResource resource) {
        return resource.contentLink;
    }

    public MediaResource(MediaEntity remoteResource, URI parentUrl, EntityPath parentObjectId, BrowsingService browsingApi, SafeRunner passwordResolver, Map<String, ?> rootMetadata) {
        this(remoteResource, parentUrl, parentObjectId, RemoteUriHelper.getMediaType(remoteResource.getKind()), browsingApi, passwordResolver, rootMetadata);
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    /**
     * Returns the thumbnail link, not the content link.
     */
    @Override
    public URI getOriginalUri() {
        return this.thumbnailLink;
    }

    public final String getContentHash() {
        return this.contentHash;
    }

    public final Map<String, Object> getRootMetadata() {
        return this.rootMetadata;
    }

    @Override
    public URI getThumbnailUri() {
        return this.previewLink;
    }

    @Override
    public MediaType getMediaType() {
        return this.backupRef;
    }

    /**
     * Returns the entity's display name.
     */
    @Override
    public String getMimeType() {
        return this.sessionDisplayName;
    }

    public long getContentSize() {
        return this.contentSize;
    }

    /**
     * The download request is built and executed inside passwordResolver.executeWithLock with
     * false as its flag, and the response body's byte stream is returned to the caller.
     */
    @Override
    public InputStream openStream() {
        // Downloads the content body once the archive password has been resolved.
        final class ContentStreamLoader extends Lambda<InputStream> implements Function0<InputStream> {
            @Override
            public final InputStream invoke() {
                BrowsingService api = MediaResource.getBrowsingApi(MediaResource.this);
                String link = MediaResource.getContentLink(MediaResource.this).toString();
                Intrinsics.checkExpressionValueIsNotNull(link, "contentsLink.toString()");
                InputStream stream = WrmCallsKt.executeAndGetBody(api.download(link)).byteStream();
                Intrinsics.checkExpressionValueIsNotNull(stream, "browsingApi.getBinaryDat\u2026AndGetBody().byteStream()");
                return stream;
            }

            ContentStreamLoader() {
                super(0);
            }
        }
        // executeWithLock returns Object, so its result is cast to InputStream.
        Object executeWithLock = this.passwordResolver.executeWithLock(false, new ContentStreamLoader());
        Intrinsics.checkExpressionValueIsNotNull(executeWithLock, "passwordResolver.runWith\u2026Body().byteStream()\n    }");
        return (InputStream) executeWithLock;
    }

    /**
     * Returns the entity's source id.
     */
    @Override
    public String getLocation() {
        return this.sourceId;
    }

    /**
     * getDateTaken reads the modification time, while getModifiedTime below reads the creation
     * time; each value is parsed on its first call.
     */
    @Override
    public Long getDateTaken() {
        Lazy lazy = this.modificationTime;
        KProperty kProperty = delegatedProperties[0];
        return (Long) lazy.getValue();
    }

    @Override
    public Long getModifiedTime() {
        Lazy lazy = this.creationTime;
        KProperty kProperty = delegatedProperties[1];
        return (Long) lazy.getValue();
    }

    /**
     * Lazy initializer that parses the entity's creation time with DateParser;
     * ModificationTimeInitializer does the same for the modification time.
     */
    private static final class CreationTimeInitializer extends Lambda implements Function0 {
        final MediaEntity entity;

        public final long compute() {
            return DateParser.parseDate(entity.getCreationTime());
        }

        @Override
        public Object invoke() {
            return compute();
        }

        CreationTimeInitializer(MediaEntity entity) {
            super(0);
            this.entity = entity;
        }
    }

    private static final class ModificationTimeInitializer extends Lambda implements Function0 {
        final MediaEntity entity;

        public final long compute() {
            return DateParser.parseDate(entity.getModificationTime());
        }

        @Override
        public Object invoke() {
            return compute();
        }

        ModificationTimeInitializer(MediaEntity entity) {
            super(0);
            this.entity = entity;
        }
    }

    static {
        // Builds the two property references in the order the getters index them: modification
        // time first, creation time second.
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl modificationTimeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaResource.class), "modificationTime", "getModificationTime()Ljava/lang/Long;");
        Reflection.property1(modificationTimeProperty);
        properties[0] = modificationTimeProperty;
        PropertyReference1Impl creationTimeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaResource.class), "creationTime", "getCreationTime()Ljava/lang/Long;");
        Reflection.property1(creationTimeProperty);
        properties[1] = creationTimeProperty;
        delegatedProperties = properties;
    }
}
