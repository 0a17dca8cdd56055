/*
 * Immutable value of one entry from the resources call, made of five strings, each required to be
 * non-null by the constructor and read back through getters.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

/**
 * Resource entry returned by the AMS resources endpoint.
 */
@Keep
public final class AmsResource {

    private final String title;

    private final String type;

    private final String deviceType;

    private final String hostId;

    private final String osType;

    /**
     * Each check throws on a null argument before any field is assigned, so an instance built
     * through this constructor never holds a null string.
     */
    public AmsResource(String title, String type, String deviceType, String hostId, String osType) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(hostId, "hostId");
        Intrinsics.checkNotNullParameter(osType, "osType");
        this.title = title;
        this.type = type;
        this.deviceType = deviceType;
        this.hostId = hostId;
        this.osType = osType;
    }

    public final String getDeviceType() {
        return deviceType;
    }

    public final String getHostId() {
        return hostId;
    }

    public final String getOsType() {
        return osType;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }
}
