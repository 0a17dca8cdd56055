package com.ralrorel.mobile.discovery;

import org.jetbrains.annotations.NotNull;

/**
 * Address at which a desktop backup agent was found.
 */
public final class DiscoveryResult {
    private final String ip;
    private final int port;

    public DiscoveryResult(@NotNull String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @NotNull
    public final String getIp() {
        return this.ip;
    }

    public final int getPort() {
        return this.port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DiscoveryResult)) {
            return false;
        }
        DiscoveryResult other = (DiscoveryResult) o;
        return this.ip.equals(other.ip) && this.port == other.port;
    }

    @Override
    public int hashCode() {
        return this.ip.hashCode() * 31 + this.port;
    }

    @Override
    public String toString() {
        return "DiscoveryResult(ip=" + this.ip + ", port=" + this.port + ")";
    }
}
