package com.ralrorel.mobile.sync;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.d0.b_2;

public interface SyncClient {
    void deleteItem(String href);

    <T> List<AddedResource<T>> fetchItems(b_2<T> type, ResourceType resourceType);

    <T> List<DeletedResource<T>> fetchDeletedItems(b_2<T> type, ResourceType resourceType);

    List<ResourceChange> getChanges(Set<? extends ResourceType> resourceTypes);

    <T> void saveSyncState(ResourceType resourceType,
                           Map<T, String> mapping,
                           long entryTimestamp);

    boolean hasPendingChanges();
}
