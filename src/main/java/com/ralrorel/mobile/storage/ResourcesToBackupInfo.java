/*
 * Value object pairing a destination item id with the set of resource kinds wanted for backup,
 * whose equality, hash and text form are all built from both fields.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ResourcesToBackupInfo {
    private final String destinationItemId;
    private final Set<ResourceKind> desiredResources;

    public ResourcesToBackupInfo(String destinationItemId, Set<? extends ResourceKind> desiredResources) {
        Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
        Intrinsics.checkNotNullParameter(desiredResources, "desiredResources");
        this.destinationItemId = destinationItemId;
        // The given set is kept by reference, so later changes to it show in equals, hashCode and
        // toString.
        this.desiredResources = (Set<ResourceKind>) desiredResources;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResourcesToBackupInfo) {
                ResourcesToBackupInfo backupInfo = (ResourcesToBackupInfo) other;
                // Equal only to another ResourcesToBackupInfo with an equal id and an equal set;
                // set equality ignores element order.
                if ((Intrinsics.areEqual(this.destinationItemId, backupInfo.destinationItemId) && Intrinsics.areEqual(this.desiredResources, backupInfo.desiredResources))) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String itemId = this.destinationItemId;
        // The hash is 31 times the id's hash plus the set's hash: an id hash of 1 and a set hash
        // of 2 give 33.
        int result = (itemId != null ? itemId.hashCode() : 0) * 31;
        Set<ResourceKind> resources = this.desiredResources;
        return result + (resources != null ? resources.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ResourcesToBackupInfo(destinationItemId=" + this.destinationItemId + ", desiredResources=" + this.desiredResources + ")";
    }
}
