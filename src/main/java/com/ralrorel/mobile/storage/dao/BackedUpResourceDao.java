/*
 * Declares storage operations on backed-up resource records, all scoped by a destination item id:
 * typed lookup, bulk insert, deletion by id list, and counting.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.entity.BackedUpResourceEntity;

import java.util.Collection;
import java.util.List;

public interface BackedUpResourceDao {
    void deleteByDestinationItemId(String id);

    BackedUpResourceEntity[] getByDestinationItemIdAndType(String id, ResourceType type);

    void insertAll(Collection<BackedUpResourceEntity> resources);

    void deleteByIds(String id, List<String> ids);

    long countByDestinationItemId(String id);
}
