/*
 * Value holder that pairs the set of resource types requested for analysis with the set already
 * analyzed; equality, hashing and the text form are all derived from both sets. The constructor
 * rejects null sets and keeps the given references without copying them, so later changes to a
 * caller's set show through here.
 */
package com.ralrorel.mobile.analysis;

import java.util.Set;

public final class AnalysisProgress {
  private final Set<ResourceType> resourcesToAnalyze;
  private final Set<ResourceType> analyzedResources;

  public AnalysisProgress(Set<? extends ResourceType> resourcesToAnalyze, Set<? extends ResourceType> analyzedResources) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourcesToAnalyze, "resourcesToAnalyze");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(analyzedResources, "analyzedResources");
    // The unchecked cast only widens the wildcard element type; no elements are converted or
    // copied.
    this.resourcesToAnalyze = (Set<ResourceType>) resourcesToAnalyze;
    this.analyzedResources = (Set<ResourceType>) analyzedResources;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof AnalysisProgress) {
        AnalysisProgress other = (AnalysisProgress) o;
        if (kotlin.jvm.internal.Intrinsics.areEqual(resourcesToAnalyze, other.resourcesToAnalyze)
            && kotlin.jvm.internal.Intrinsics.areEqual(analyzedResources, other.analyzedResources)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    Set<ResourceType> toAnalyze = this.resourcesToAnalyze;
    // Standard 31-multiplier combination: with set hashes 5 and 2 the result is 5 * 31 + 2 = 157,
    // so swapping the two sets generally changes the hash.
    int result = (toAnalyze != null ? toAnalyze.hashCode() : 0) * 31;
    Set<ResourceType> analyzed = this.analyzedResources;
    return result + (analyzed != null ? analyzed.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "AnalysisProgress(resourcesToAnalyze=" + resourcesToAnalyze + ", analyzedResources=" + analyzedResources + ")";
  }
}
