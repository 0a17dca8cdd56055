/*
 * Declares lookups and writes for server configuration entities, plus a discovery-settings read
 * keyed by id.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.ServerEntity;

public interface ConfigDao {

    DiscoveryConfigData getDiscoveryConfig(String id);

    ServerEntity get(String id);

    void insert(ServerEntity entity);

    void update(ServerEntity serverEntity);
}
