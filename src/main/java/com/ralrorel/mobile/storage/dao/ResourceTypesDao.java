/*
 * Declares reading and saving the scheduled resource types for a destination id.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.AnalyzedResourcesEntity;

public interface ResourceTypesDao {

    AnalyzedResourcesEntity getByDestinationId(String destinationId);

    void insert(AnalyzedResourcesEntity resources);
}
