/*
 * Value object with what is needed to locate a server: a URL, a Bonjour service name, a
 * fingerprint and a list of IP addresses, any of which may be null. QrCodeMapper builds one from a
 * QrCode, and DestinationRepository.create accepts one. equals, hashCode and toString cover all
 * four fields.
 */
package com.ralrorel.mobile.destinations;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryConfig {
    private final String url;
    private final String bonjourServiceName;
    private final String fingerprint;
    /**
     * Stored as passed, so later changes to the caller's list show through getIps, equals and
     * hashCode.
     */
    private final List<String> ips;

    public DiscoveryConfig(String url, String bonjourServiceName, String fingerprint, List<String> ips) {
        this.url = url;
        this.bonjourServiceName = bonjourServiceName;
        this.fingerprint = fingerprint;
        this.ips = ips;
    }

    public final String getBonjourServiceName() {
        return this.bonjourServiceName;
    }

    public final String getFingerprint() {
        return this.fingerprint;
    }

    public final List<String> getIps() {
        return this.ips;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DiscoveryConfig) {
                DiscoveryConfig other = (DiscoveryConfig) o;
                if (Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.bonjourServiceName, other.bonjourServiceName) && Intrinsics.areEqual(this.fingerprint, other.fingerprint) && Intrinsics.areEqual(this.ips, other.ips)) {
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
        String url = this.url;
        int result = (url != null ? url.hashCode() : 0) * 31;
        String bonjourServiceName = this.bonjourServiceName;
        result = (result + (bonjourServiceName != null ? bonjourServiceName.hashCode() : 0)) * 31;
        String fingerprint = this.fingerprint;
        result = (result + (fingerprint != null ? fingerprint.hashCode() : 0)) * 31;
        List<String> ips = this.ips;
        return result + (ips != null ? ips.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DiscoveryConfig(url=" + this.url + ", bonjourServiceName=" + this.bonjourServiceName + ", fingerprint=" + this.fingerprint + ", ips=" + this.ips + ")";
    }
}
