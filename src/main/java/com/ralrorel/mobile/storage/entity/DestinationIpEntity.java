/*
 * An immutable, value-compared pair of a destination item id and an IP address string, both
 * checked for non-null on construction.
 */
package com.ralrorel.mobile.storage.entity;

import kotlin.jvm.internal.Intrinsics;

public final class DestinationIpEntity {
    private final String destinationItemId;

    private final String ip;

    /**
     * The ip string is stored as given, with no parsing or format check.
     */
    public DestinationIpEntity(String destinationItemId, String ip) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(ip, "ip");
        this.destinationItemId = destinationItemId;
        this.ip = ip;
    }

    public final String getDestinationItemId() {
        return this.destinationItemId;
    }

    public final String getIp() {
        return this.ip;
    }

    /**
     * Equal only when both the destination id and the ip string match exactly, including case.
     */
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof DestinationIpEntity) {
                DestinationIpEntity that = (DestinationIpEntity)other;
                if(Intrinsics.areEqual(this.destinationItemId, that.destinationItemId) && Intrinsics.areEqual(this.ip, that.ip)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes h(destinationItemId)*31 + h(ip). For example, ids "a" (97) and "b" (98) give 97*31
     * + 98 = 3105.
     */
    @Override
    public int hashCode() {
        String destinationItemId = this.destinationItemId;
        int result = (destinationItemId != null ? destinationItemId.hashCode() : 0) * 31;
        String ip = this.ip;
        return result + (ip != null ? ip.hashCode() : 0);
    }

    public String toString() {
        return "DestinationIpEntity(destinationItemId=" + this.destinationItemId + ", ip=" + this.ip + ")";
    }

}
