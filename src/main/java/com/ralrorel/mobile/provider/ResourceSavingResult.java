/*
 * Holds the outcome of a save: saved resources keyed by Uri, a batch count, the resources that
 * failed, and the exceptions collected. The constructor stores the caller's collections as given,
 * cast to exact types with no copy, so later changes by the caller show through. equals, hashCode
 * and toString cover all four fields.
 */
package com.ralrorel.mobile.provider;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * @param savedResources saved resources by their uri
 */
public final class ResourceSavingResult<T> {
    private final Map<Uri, T> savedResources;
    private final int batchCount;
    private final List<T> failedResources;
    private final List<Exception> exceptions;

    public ResourceSavingResult(Map<Uri, ? extends T> savedResources, int batchCount, List<? extends T> failedResources, List<? extends Exception> exceptions) {
        this.savedResources = (Map<Uri, T>) savedResources;
        this.batchCount = batchCount;
        this.failedResources = (List<T>) failedResources;
        this.exceptions = (List<Exception>) exceptions;
    }

    public int getBatchCount() {
        return this.batchCount;
    }

    public List<Exception> getExceptions() {
        return this.exceptions;
    }

    public List<T> getFailedResources() {
        return this.failedResources;
    }

    public Map<Uri, T> getSavedResources() {
        return this.savedResources;
    }

    public Map<Uri, T> component1() {
        return this.savedResources;
    }


    public List<T> component3() {
        return this.failedResources;
    }

    public List<Exception> component4() {
        return this.exceptions;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once. Any other object must be a ResourceSavingResult whose
        // four fields match. areEqual accepts nulls, and exceptions compare by identity unless
        // their class overrides equals.
        if (this != other) {
            if (other instanceof ResourceSavingResult) {
                final ResourceSavingResult<?> resourceSavingResult = (ResourceSavingResult<?>) other;
                if (!Intrinsics.areEqual(this.savedResources, resourceSavingResult.savedResources)) {
                    return false;
                }
                if (!(this.batchCount == resourceSavingResult.batchCount)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.failedResources, resourceSavingResult.failedResources)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.exceptions, resourceSavingResult.exceptions)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final Map<Uri, T> savedResources = this.savedResources;
        int res = 0;
        // Computes ((h(saved) * 31 + batchCount) * 31 + h(failed)) * 31 + h(exceptions), where a
        // null collection counts as 0. Example: all collections null with batchCount 2 gives (2 *
        // 31) * 31 = 1922.
        int hash = (((savedResources != null ? savedResources.hashCode() : 0) * 31 + Integer.hashCode(this.batchCount)) * 31);
        final List<T> failedResources = this.failedResources;
        hash = (hash + (failedResources != null ? failedResources.hashCode() : 0));
        hash = hash * 31;
        final List<Exception> exceptions = this.exceptions;
        if (exceptions != null) {
            res = exceptions.hashCode();
        }
        return hash + res;
    }

    @Override
    public String toString() {
        return "ResourceSavingResult(savedResources=" + this.savedResources + ", batchCount=" + this.batchCount + ", failedResources=" + this.failedResources + ", exceptions=" + this.exceptions + ")";
    }
}
