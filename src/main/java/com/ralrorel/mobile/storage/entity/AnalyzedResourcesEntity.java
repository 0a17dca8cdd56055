/*
 * Pairs a destination item id with the set of resource types analyzed for it. It has no equals
 * override, so instances compare by reference.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.analysis.ResourceType;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyzedResourcesEntity {

  private String destinationItemId;

  private Set<ResourceType> resourceTypes;

  public final String getDestinationItemId() {
    return this.destinationItemId;
  }

  public final Set<ResourceType> getResourceTypes() {
    return this.resourceTypes;
  }

  public AnalyzedResourcesEntity(String destinationItemId,
                            Set<ResourceType> analyzedResources) {
    Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
    Intrinsics.checkParameterIsNotNull(analyzedResources, "analyzedResources");

    this.destinationItemId = destinationItemId;
    // Keeps the caller's set reference, so later changes to that set show through
    // getResourceTypes.
    this.resourceTypes = analyzedResources;
  }
}
