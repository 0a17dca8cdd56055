/*
 * Declares the persistence contract for analyzed resources and their attached unstructured data,
 * all scoped by a destination item id. Callers insert resource rows, read them back filtered by
 * type, change state and upload flag, mark them uploaded singly or in bulk, and delete them by
 * destination or by destination and type. observeCounters gives a live per-type count of rows
 * whose upload flag is still clear, which AnalyzedResourceDaoImpl re-emits after each change to
 * that table.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesCounter;
import com.ralrorel.mobile.storage.entity.ResourceChangeEntity;
import com.ralrorel.mobile.storage.entity.UnstructuredData;
import com.ralrorel.mobile.sync.ChangeType;

import io.reactivex.Flowable;

import java.util.List;

public interface AnalyzedResourceDao {

    Flowable<List<AnalyzedResourcesCounter>> observeCounters(String destinationItemId);

    List<ResourceChangeEntity> getCompletedResources(String destinationItemId);

    List<ResourceType> getResourceTypes(String destinationItemId);

    List<ResourceChangeEntity> getResources(String destinationItemId,
                                            ResourceType type,
                                            ChangeType state,
                                            boolean uploaded);

    List<String> getUploadedResourceIds(String destinationItemId);

    void deleteByDestination(String destinationItemId);

    void deleteByDestinationAndType(String destinationItemId, ResourceType type);

    List<Long> insertResources(List<ResourceChangeEntity> resources);

    /**
     * Bulk variant keyed by a list of resource ids; in the implementation it sets only the upload
     * flag and leaves serverItemId as it was.
     */
    void markUploaded(String destinationItemId,
                      ResourceType resourceType,
                      List<String> uploadedResourceIds);

    /**
     * Single-resource variant that sets the upload flag and also records the serverItemId for that
     * one resource.
     */
    void markServerItemUploaded(String destinationItemId,
                                ResourceType resourceType,
                                String ucsResourceId,
                                String serverItemId);

    void insertUnstructuredData(List<UnstructuredData> unstructuredData);

    List<UnstructuredData> getUnstructuredData(String destinationItemId,
                                                 ResourceType type,
                                                 ChangeType state,
                                                 boolean uploaded);

    int countResources(String destinationItemId,
                        ResourceType type,
                        ChangeType state,
                        boolean uploaded);
}
