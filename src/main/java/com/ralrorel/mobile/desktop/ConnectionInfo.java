/*
 * Exposes connection details: a DeviceType status, hostname, a boxed Integer port that may be
 * null, OS version and IP address.
 */
package com.ralrorel.mobile.desktop;

import com.ralrorel.mobile.entity.DeviceType;

public interface ConnectionInfo {
    DeviceType getStatus();

    String getHostname();

    Integer getPort();

    String getOsVersion();

    String getIpAddress();
}
