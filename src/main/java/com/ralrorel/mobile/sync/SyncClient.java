/*
 * Contract for reading added and deleted items of a resource type as typed values, listing changes
 * for a set of types, deleting an item by href, saving a key-to-string mapping with an entry
 * timestamp, and reporting pending changes.
 */
package com.ralrorel.mobile.sync;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.reflect.KClass;

public interface SyncClient {
    void deleteItem(String href);

    <T> List<AddedResource<T>> fetchItems(KClass<T> type, ResourceType resourceType);

    <T> List<DeletedResource<T>> fetchDeletedItems(KClass<T> type, ResourceType resourceType);

    List<ResourceChange> getChanges(Set<? extends ResourceType> resourceTypes);

    <T> void saveSyncState(ResourceType resourceType,
                           Map<T, String> mapping,
                           long entryTimestamp);

    boolean hasPendingChanges();
}
