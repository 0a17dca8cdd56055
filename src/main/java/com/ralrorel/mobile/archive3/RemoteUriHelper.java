/*
 * Static helpers that resolve an entity's content URI from its "body" link and map a numeric media
 * type to MediaType.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.wrm.entity.RemoteResourceEntity;

import java.net.URI;
import java.util.Map;

public final class RemoteUriHelper {
    /**
     * The raw links map is treated as a map from String to String.
     */
    public static final URI getContentUri(RemoteResourceEntity entity, URI uri, Map links) {
        return resolveContentUri(entity, uri, links);
    }

    public static final MediaType getMediaType(Integer type) {
        return toMediaType(type);
    }

    /**
     * Example: body "items/5" resolves against the base URI; for a deleted entity,
     * "items/5?show_deleted=true" is resolved instead. A null map or a missing body link gives
     * null.
     */
    private static final URI resolveContentUri(RemoteResourceEntity entity, URI uri, Map<String, String> links) {
        if (links != null) {
            String body = links.get("body");
            if (body != null) {
                URI bodyUri = uri.resolve(body);
                // Deleted items are only served when explicitly requested
                return entity.getDeleted() ? uri.resolve(body + "?show_deleted=true") : bodyUri;
            }
        }
        return null;
    }

    private static final MediaType toMediaType(Integer type) {
        // Only 2 maps to VIDEOS; null, 1 or any other value maps to PHOTOS.
        return type == null || type.intValue() != 2 ? MediaType.PHOTOS : MediaType.VIDEOS;
    }
}
