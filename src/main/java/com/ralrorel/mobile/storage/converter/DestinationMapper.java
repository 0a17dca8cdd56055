/*
 * Converts a discovered Destination into two storage records: a DestinationEntity with its id,
 * type, origin and metadata, and a ServerEntity that stores the origin as its token and adds
 * optional discovery details and an enabled flag. Both methods are static and keep no state.
 */
package com.ralrorel.mobile.storage.converter;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.network.task.ParamsHolder;
import com.ralrorel.mobile.storage.entity.DestinationEntity;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationMapper {
    public static final DestinationEntity toDestinationEntity(Destination destinationItem) {
        Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");

        String id = destinationItem.getId();
        DestinationType type = destinationItem.getType();
        String origin = destinationItem.getOrigin();
        Map<String, String> metaData = destinationItem.getMetaData();

        DestinationEntity entity = new DestinationEntity(
                id,
                type,
                origin,
                new ParamsHolder(metaData)
        );

        return entity;
    }

    /**
     * discoveryConfig may be null, and then the display name and version stay null. isActive
     * becomes the enabled flag. User name, host, address and port are not set here.
     */
    public static final ServerEntity toServerEntity(Destination destinationItem, DiscoveryConfig discoveryConfig, boolean isActive) {
        Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");

        ServerEntity entity = new ServerEntity(destinationItem.getId());
        entity.setToken(destinationItem.getOrigin());
        entity.setDisplayName(discoveryConfig != null ? discoveryConfig.getBonjourServiceName() : null);
        entity.setVersion(discoveryConfig != null ? discoveryConfig.getFingerprint() : null);
        entity.setEnabled(isActive);

        return entity;
    }
}
