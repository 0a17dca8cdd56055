package com.ralrorel.mobile.restore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreOptionData<T> {
    private final Map<T, RestoreMode> scheduledMap;
    private final Set<T> restoredSet;
    private final Set<T> failedSet;

    public RestoreOptionData(Map<T, RestoreMode> scheduled, Set<T> restored, Set<T> failed) {
        Intrinsics.checkNotNullParameter(scheduled, "scheduled");
        Intrinsics.checkNotNullParameter(restored, "restored");
        Intrinsics.checkNotNullParameter(failed, "failed");
        this.scheduledMap = scheduled;
        this.restoredSet = restored;
        this.failedSet = failed;
    }

    public RestoreOptionData() {
        this(new HashMap<>(), new HashSet<>(), new HashSet<>());
    }

    public final Map<T, RestoreMode> getScheduledMap() {
        return this.scheduledMap;
    }

    public final Set<T> getRestoredSet() {
        return this.restoredSet;
    }

    public final Set<T> getFailedSet() {
        return this.failedSet;
    }

    /** The scheduled items that are neither restored nor failed yet. */
    public final Map<T, RestoreMode> getPendingItems() {
        Map<T, RestoreMode> pending = new java.util.LinkedHashMap<>(getScheduledMap());
        pending.keySet().removeAll(getRestoredSet());
        pending.keySet().removeAll(getFailedSet());
        return pending;
    }

    /** The scheduled items that failed, to be tried again. */
    public final Map<T, RestoreMode> getRetryItems() {
        Map<T, RestoreMode> retry = new java.util.LinkedHashMap<>(getScheduledMap());
        retry.keySet().retainAll(getFailedSet());
        retry.keySet().removeAll(getRestoredSet());
        return retry;
    }

    public final Map<T, RestoreMode> component1() {
        return this.scheduledMap;
    }

    public final Set<T> component2() {
        return this.restoredSet;
    }

    public final Set<T> component3() {
        return this.failedSet;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RestoreOptionData) {
                RestoreOptionData<?> other = (RestoreOptionData<?>) obj;
                return Intrinsics.areEqual(this.scheduledMap, other.scheduledMap) && Intrinsics.areEqual(this.restoredSet, other.restoredSet) && Intrinsics.areEqual(this.failedSet, other.failedSet);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hash = (this.scheduledMap != null ? this.scheduledMap.hashCode() : 0) * 31;
        hash = (hash + (this.restoredSet != null ? this.restoredSet.hashCode() : 0)) * 31;
        return hash + (this.failedSet != null ? this.failedSet.hashCode() : 0);
    }

    public String toString() {
        return "RestoreState(scheduled=" + this.scheduledMap + ", restored=" + this.restoredSet + ", failed=" + this.failedSet + ")";
    }
}
