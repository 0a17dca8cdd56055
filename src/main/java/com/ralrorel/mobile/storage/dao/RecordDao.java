/*
 * Contract for listing all DestinationEntity records and for reading, inserting, updating or
 * deleting one record by its string id.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.DestinationEntity;

import java.util.List;

public interface RecordDao {
  List<DestinationEntity> getAll();

  DestinationEntity get(String id);

  void insert(DestinationEntity destinationItem);

  void update(DestinationEntity destinationItem);

  void deleteById(String id);

}
