/*
 * Declares storage for statistics records keyed by destination item id and resource type: read
 * all, read one by that pair, insert, update, and delete by the same pair.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;

import java.util.List;

public interface ItemDao {

    List<AnalyzedResourceStatisticsEntity> getAll();

    AnalyzedResourceStatisticsEntity get(String destinationItemId,
                                         ResourceType type);

    void insert(AnalyzedResourceStatisticsEntity item);

    void update(AnalyzedResourceStatisticsEntity item);

    void delete(String destinationId, ResourceType type);
}
