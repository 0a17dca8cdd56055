/*
 * Turns a stored resource change into a backed-up resource record by copying its destination id,
 * resource id, type, hash and server item id.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.analysis.ResourceType;

import kotlin.jvm.internal.Intrinsics;

public final class BackedUpResourceMapper {

    public static final BackedUpResourceEntity toBackedUpResource(ResourceChangeEntity entity) {
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        String destinationItemId = entity.getDestinationItemId();
        String resourceId = entity.getResourceId();
        ResourceType type = entity.getType();
        // The hash and the server item id are optional on the change entity but required here. If
        // either is null, a null-pointer exception is thrown instead of a record being built.
        Long hashLong = entity.getHash();
        if (hashLong == null) {
            Intrinsics.throwNpe();
        }

        long hash = hashLong.longValue();
        String serverItemId = entity.getServerItemId();
        if (serverItemId == null) {
            Intrinsics.throwNpe();
        }

        return new BackedUpResourceEntity(destinationItemId, resourceId, type, hash, serverItemId);
    }
}
