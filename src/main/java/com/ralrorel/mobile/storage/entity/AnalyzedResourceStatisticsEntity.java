/*
 * Holds, per destination item and resource type, the total size of added item data and how much of
 * it has been uploaded. Only the uploaded size can change after construction. Equality, hashing
 * and the text form cover all four fields.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.analysis.ResourceType;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyzedResourceStatisticsEntity {

    private String destinationItemId;

    private ResourceType type;

    private long addedItemsDataSize;

    /**
     * Changed through setAddedItemsDataUploadedSize. Because equals and hashCode include it, an
     * instance held in a hash-based collection must not be updated while it is stored there.
     */
    private long addedItemsDataUploadedSize;

    public AnalyzedResourceStatisticsEntity(String destinationItemId, ResourceType type, long addedItemsDataSize, long addedItemsDataUploadedSize) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.destinationItemId = destinationItemId;
        this.type = type;
        this.addedItemsDataSize = addedItemsDataSize;
        this.addedItemsDataUploadedSize = addedItemsDataUploadedSize;
    }

    public final long getAddedItemsDataSize() {
        return this.addedItemsDataSize;
    }

    public final long getAddedItemsDataUploadedSize() {
        return this.addedItemsDataUploadedSize;
    }

    public final String getDestinationItemId() {
        return this.destinationItemId;
    }

    public final ResourceType getType() {
        return this.type;
    }

    public final void setAddedItemsDataUploadedSize(long v) {
        this.addedItemsDataUploadedSize = v;
    }

    /**
     * Two instances are equal when destination id, type and both sizes match. The same reference
     * returns true at once.
     */
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof AnalyzedResourceStatisticsEntity) {
                AnalyzedResourceStatisticsEntity that = (AnalyzedResourceStatisticsEntity)other;
                if(Intrinsics.areEqual(this.destinationItemId, that.destinationItemId) && Intrinsics.areEqual(this.type, that.type) && this.addedItemsDataSize == that.addedItemsDataSize && this.addedItemsDataUploadedSize == that.addedItemsDataUploadedSize) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The four fields are folded with multiplier 31 as ((d*31 + t)*31 + L1)*31 + L2, where
     * Long.hashCode(x) is x xor (x >>> 32). For example, sizes 5 and 3 add 5*31 + 3 = 158 to (d*31
     * + t)*961.
     */
    @Override
    public int hashCode() {
        String destinationItemId = this.destinationItemId;
        int result = (destinationItemId != null ? destinationItemId.hashCode() : 0) * 31;
        ResourceType type = this.type;
        return ((result + (type != null ? type.hashCode() : 0)) * 31 + Long.hashCode(this.addedItemsDataSize)) * 31 + Long.hashCode(this.addedItemsDataUploadedSize);
    }

    public String toString() {
        return "AnalyzedResourceStatisticsEntity(destinationItemId=" + this.destinationItemId + ", type=" + this.type + ", addedItemsDataSize=" + this.addedItemsDataSize + ", addedItemsDataUploadedSize=" + this.addedItemsDataUploadedSize + ")";
    }

}
