/*
 * Declares the storage operations for analysis results, keyed by destination and resource type.
 * They cover checking whether a destination has an analysis, reading ids and tracked resources per
 * type, and saving resources together with the ids seen and a completeness flag. They also cover
 * recording the analyzed types, deleting items or resources, and moving resource links from one
 * item id to another.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.serialization.AnalyzedResource;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface AnalysisRepository {
    void deleteItem(String itemId);

    String getItemId(Destination destination);

    Set<String> getResourceIds(Destination destination, ResourceType resourceType) throws com.ralrorel.mobile.storage.NoDestinationItemException;

    boolean hasAnalysis(Destination destination);

    <T> Map<T, TrackedResource<T>> loadResourceMap(Destination destination, ResourceType resourceType);

    void removeResource(String resourceId);

    <T> void saveResources(Destination destination, ResourceType resourceType, Collection<? extends AnalyzedResource<? extends T>> resources, Set<? extends T> resourceIds, boolean complete);

    void saveAnalyzedTypes(Destination destination, Set<? extends ResourceType> resourceTypes);

    void updateResourceLinks(String sourceItemId, String targetItemId, Map<ResourceType, ? extends Collection<? extends TrackedResource<?>>> resources);
}
