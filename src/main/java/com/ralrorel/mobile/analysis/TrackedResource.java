/*
 * Holds a resource value together with a long hash and a server item id in final fields, and each
 * field has two getters that return the same value. equals and hashCode use all three fields and
 * accept a null value or server id, so two entries with nulls in the same places are equal.
 */
package com.ralrorel.mobile.analysis;

import kotlin.jvm.internal.Intrinsics;

public final class TrackedResource<T> {
    private final long hash;
    private final String serverItemId;
    private final T value;

    public TrackedResource(T value, long hash, String serverItemId) {
        this.value = value;
        this.hash = hash;
        this.serverItemId = serverItemId;
    }

    public final long getHash() {
        return this.hash;
    }

    public final T getValue() {
        return this.value;
    }

    public final String getServerId() {
        return this.serverItemId;
    }

    @Override
    public String toString() {
        return "Resource " + this.value + " (hash: " + this.hash + ", server id: " + this.serverItemId + ")";
    }

    public final T getResource() {
        return this.value;
    }

    public final long getHashValue() {
        return this.hash;
    }

    public final String getServerItemId() {
        return this.serverItemId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TrackedResource) {
                TrackedResource trackedResource = (TrackedResource) obj;
                if (Intrinsics.areEqual(this.value, trackedResource.value) && this.hash == trackedResource.hash && Intrinsics.areEqual(this.serverItemId, trackedResource.serverItemId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (valueHash * 31 + foldedHash) * 31 + serverIdHash, where a null counts as 0 and
        // the long is folded by XOR of its high and low halves; for example, a null value, hash 5
        // and a null server id give (0 + 5) * 31 + 0 = 155.
        T value = this.value;
        int serverIdHash = 0;
        int valueHash = (value != null ? value.hashCode() : 0) * 31;
        long hash = this.hash;
        int partial = (valueHash + ((int) (hash ^ (hash >>> 32)))) * 31;
        String serverItemId = this.serverItemId;
        if (serverItemId != null) {
            serverIdHash = serverItemId.hashCode();
        }
        return partial + serverIdHash;
    }
}
