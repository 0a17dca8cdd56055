/*
 * Holds one discovery configuration: an id, an origin, an optional service name, an optional
 * fingerprint and an optional list of IP strings. Equality, hashing and the text form are built
 * from all five fields. The id and origin are checked for null on construction; the other three
 * may be null.
 */
package com.ralrorel.mobile.storage.dao;

import java.util.List;

public final class DiscoveryConfigData {
    private String id;
    private String origin;
    private String bonjourServiceName;
    private String fingerprint;
    private List<String> ips;

    /**
     * Rejects a null id or origin through the Kotlin null checks before any field is set.
     */
    public DiscoveryConfigData(String id, String origin, String bonjourServiceName, String fingerprint, List<String> ips) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(origin, "origin");
        this.id = id;
        this.origin = origin;
        this.bonjourServiceName = bonjourServiceName;
        this.fingerprint = fingerprint;
        this.ips = ips;
    }

    // Bits of mask select which arguments fall back to their defaults.
    public DiscoveryConfigData(String id, String origin, String bonjourServiceName, String fingerprint, List ips,
            int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bits 1 and 2 replace id and origin with empty strings, so the null checks in the main
        // constructor still pass. Bits 4, 8 and 0x10 replace the other three arguments with null.
        this((mask & 1) != 0 ? "" : id, (mask & 2) == 0 ? origin : "", (mask & 4) != 0 ? null : bonjourServiceName,
                (mask & 8) != 0 ? null : fingerprint, (mask & 0x10) != 0 ? null : ips);
    }

    public DiscoveryConfigData() {
        // 31 is binary 11111, which sets all five mask bits, so every argument takes its default:
        // empty id and origin and null for the rest.
        this(null,null,null,null,null,31,null);
    }

    public final String getOrigin() {
        return origin;
    }

    public final String getBonjourServiceName() {
        return bonjourServiceName;
    }

    public final String getFingerprint() {
        return fingerprint;
    }

    /**
     * Returns the stored list itself, or null when none was given.
     */
    public final List<String> getIps() {
        return ips;
    }

    /**
     * Compares the five fields in declaration order and stops at the first difference; two nulls
     * count as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DiscoveryConfigData) {
            DiscoveryConfigData data = (DiscoveryConfigData) object;
            if (this.id == null ? data.id != null : !kotlin.jvm.internal.Intrinsics.areEqual(this.id, data.id)) {
                return false;
            } else if (this.origin == null ? data.origin != null : !kotlin.jvm.internal.Intrinsics.areEqual(this.origin, data.origin)) {
                return false;
            } else if (this.bonjourServiceName == null ? data.bonjourServiceName != null : !kotlin.jvm.internal.Intrinsics.areEqual(this.bonjourServiceName, data.bonjourServiceName)) {
                return false;
            } else if (this.fingerprint == null ? data.fingerprint != null : !kotlin.jvm.internal.Intrinsics.areEqual(this.fingerprint, data.fingerprint)) {
                return false;
            } else {
                // List equality compares elements in order, so the same addresses in a different
                // order are not equal.
                return this.ips == null ? data.ips == null : kotlin.jvm.internal.Intrinsics.areEqual(this.ips, data.ips);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with a multiplier of 31, and each null field contributes 0.
        // Objects that are equal under equals therefore get the same hash.
        int id = this.id != null ? this.id.hashCode() : 0;
        id = 31 * id + (this.origin != null ? this.origin.hashCode() : 0);
        id = 31 * id + (this.bonjourServiceName != null ? this.bonjourServiceName.hashCode() : 0);
        id = 31 * id + (this.fingerprint != null ? this.fingerprint.hashCode() : 0);
        id = 31 * id + (this.ips != null ? this.ips.hashCode() : 0);
        return id;
    }

    @Override
    public String toString() {
        return "DiscoveryConfigData(id=" + id + ", origin=" + origin + ", bonjourServiceName=" + bonjourServiceName
                + ", fingerprint=" + fingerprint + ", ips=" + ips + ")";
    }

}
