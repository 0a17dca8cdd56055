/*
 * Declares bulk insert, id lookup and deletion of analyzed resource references, filtered by
 * destination id and, for some calls, also by resource type.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.entity.ResourceReferenceEntity;

import java.util.List;

public interface PresentAnalyzedResourceDao {
  void insertAll(List<ResourceReferenceEntity> resources);

  List<String> getIdsByDestinationIdAndType(String destinationId, ResourceType type);

  void deleteByDestinationIdAndType(String destinationId, ResourceType type);

  void deleteByDestinationId(String destinationItemId);
}
