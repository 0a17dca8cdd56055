/*
 * Declares read, insert and update of map records keyed by a string id.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.MapsEntity;

public interface MapDao {

    MapsEntity get(String id);

    void insert(MapsEntity entity);

    void update(MapsEntity mapsEntity);
}
