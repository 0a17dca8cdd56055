/*
 * Contract for bulk-inserting destination IP rows and deleting them by destination item id.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.DestinationIpEntity;

import java.util.List;

public interface DestinationIpDao {
    void insertAll(List<DestinationIpEntity> destinationItems);

    void deleteByDestinationItemId(String targetId);
}
