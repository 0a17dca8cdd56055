/*
 * Base class for remote items. It holds an id, an absolute link, a map of named absolute links,
 * the parent's entity path and the item type. The entity constructor resolves the entity's own
 * link and its link map against the parent URL. getCredentials extends the parent path with a key
 * made from this id and type.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.exception.MissingRemoteEntityLinkException;
import com.ralrorel.mobile.wrm.entity.RemoteEntity;

import java.net.URI;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class RemoteResource implements Session {
    private final URI absoluteLink;
    private final Map<String, URI> absoluteLinkMap;
    private final String id;
    private final ItemType entityType;
    private final EntityPath parentObjectId;

    public RemoteResource(String id, URI absoluteLink, Map<String, URI> absoluteLinkMap, EntityPath parentObjectId, ItemType entityType) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(absoluteLink, "absoluteLink");
        Intrinsics.checkParameterIsNotNull(absoluteLinkMap, "absoluteLinkMap");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
        Intrinsics.checkParameterIsNotNull(entityType, "entityType");
        this.id = id;
        this.absoluteLink = absoluteLink;
        this.absoluteLinkMap = absoluteLinkMap;
        this.parentObjectId = parentObjectId;
        this.entityType = entityType;
    }

    public final URI getAbsoluteLink() {
        return this.absoluteLink;
    }

    public final ItemType getEntityType() {
        return this.entityType;
    }

    /**
     * Looks up a named link. A missing key throws MissingRemoteEntityLinkException naming this
     * item's path and the key.
     */
    public final URI getLink(String linkKey) {
        Intrinsics.checkParameterIsNotNull(linkKey, "linkKey");
        URI uri = this.absoluteLinkMap.get(linkKey);
        if (uri != null) {
            return uri;
        }
        throw throwUnchecked(new MissingRemoteEntityLinkException(getCredentials(), linkKey));
    }

    public final String getHostname() {
        return this.id;
    }

    public String getId() {
        return this.id;
    }

    public final EntityPath getObjectId() {
        return getCredentials();
    }

    public RemoteResource(RemoteEntity remoteResource, URI parentUrl, EntityPath parentObjectId, ItemType entityType) {
        // The entity's own link is resolved against the parent URL and then normalized, which
        // removes "." and ".." segments.
        this(remoteResource.getId(), parentUrl.resolve(remoteResource.getLink()).normalize(), remoteResource.resolveLinks(parentUrl), parentObjectId, entityType);
        Intrinsics.checkParameterIsNotNull(remoteResource, "remoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
        Intrinsics.checkParameterIsNotNull(entityType, "entityType");
    }

    @Override
    public final EntityPath getCredentials() {
        // Appends a ResourceKey of this id and item type to the parent path.
        return this.parentObjectId.withEntityId(new ResourceKey(this.id, this.entityType));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the given throwable is thrown as is, checked or not. The
        // RuntimeException return type exists only so callers can write throw throwUnchecked(...).
        throw (T) thrown;
    }
}
