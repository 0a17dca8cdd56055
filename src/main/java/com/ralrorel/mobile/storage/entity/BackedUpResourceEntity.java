/*
 * Records a resource already backed up to a destination: its id, type, content hash and the server
 * item id it was stored under. All five fields are fixed at construction and none may be null.
 * Equality, hashing and the text form cover every field, so two records that differ only in hash
 * are distinct.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.analysis.ResourceType;

import kotlin.jvm.internal.Intrinsics;

public final class BackedUpResourceEntity {

    private String destinationItemId;

    private String id;

    private ResourceType type;

    private long hash;

    private String serverItemId;

    /**
     * A null destination id, id, type or server item id is rejected with an exception before any
     * field is set.
     */
    public BackedUpResourceEntity(String destinationItemId, String id, ResourceType type, long hash, String serverItemId) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(serverItemId, "serverItemId");
        this.destinationItemId = destinationItemId;
        this.id = id;
        this.type = type;
        this.hash = hash;
        this.serverItemId = serverItemId;
    }

    public final String getDestinationItemId() {
        return this.destinationItemId;
    }

    public final long getHash() {
        return this.hash;
    }

    public final String getId() {
        return this.id;
    }

    public final String getServerItemId() {
        return this.serverItemId;
    }

    public final ResourceType getType() {
        return this.type;
    }

    /**
     * The three strings and the type are compared with null-aware equality, and the hash is
     * compared numerically.
     */
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof BackedUpResourceEntity) {
                BackedUpResourceEntity that = (BackedUpResourceEntity)other;
                if(Intrinsics.areEqual(this.destinationItemId, that.destinationItemId) && Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.type, that.type) && this.hash == that.hash && Intrinsics.areEqual(this.serverItemId, that.serverItemId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The fields are combined in declaration order as (((d*31 + i)*31 + t)*31 + h)*31 + s. Here h
     * is Long.hashCode of the hash, and a null field would count as 0.
     */
    @Override
    public int hashCode() {
        String destinationItemId = this.destinationItemId;
        int result = (destinationItemId != null ? destinationItemId.hashCode() : 0) * 31;
        String id = this.id;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        ResourceType type = this.type;
        result = ((result + (type != null ? type.hashCode() : 0)) * 31 + Long.hashCode(this.hash)) * 31;
        String serverItemId = this.serverItemId;
        return result + (serverItemId != null ? serverItemId.hashCode() : 0);
    }

    /**
     * Lists every field, including the server item id, in declaration order.
     */
    public String toString() {
        return "BackedUpResourceEntity(destinationItemId=" + this.destinationItemId + ", id=" + this.id + ", type=" + this.type + ", hash=" + this.hash + ", serverItemId=" + this.serverItemId + ")";
    }

}
