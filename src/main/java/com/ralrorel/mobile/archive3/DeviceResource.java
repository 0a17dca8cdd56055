/*
 * Represents a device inside a backup as a remote resource, exposing the links to its data
 * collections and a summary taken from the full device entity. One constructor takes a full device
 * entity. The other takes a plain remote entity, and in that case name, model and device type stay
 * null. The link getters return null when the entity lacks the matching link.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.ConnectionInfo;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.entity.OsType;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntity;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceResource extends RemoteResource implements ConnectionInfo {
    private final String name;
    private final DeviceType deviceType;
    private final String model;
    /**
     * Comes from the full entity, or from the caller when only a plain entity is supplied.
     */
    private final Integer possibleResources;

    public final URI getCalendarsUri() {
        return getLink("calendars");
    }

    public final URI getContactsUri() {
        return getLink("contacts");
    }

    public final URI getPhotosUri() {
        return getLink("photos");
    }

    public final URI getMessagesUri() {
        return getLink("messages");
    }

    /**
     * Both public constructors end here; full may be null, and every field read from it is
     * guarded.
     */
    private DeviceResource(RemoteEntity remoteEntity, DeviceEntity full, URI uri, EntityPath entityPath, Integer possibleResources) {
        super(remoteEntity, uri, entityPath, ItemType.DEVICE);
        this.possibleResources = possibleResources;
        this.name = full != null ? full.getDisplayName() : null;
        this.model = full != null ? full.getModel() : null;
        if (full != null) {
            Number osType = full.getOsType();
            if (osType != null) {
                int intValue = osType.intValue();
                if (intValue == 1) {
                    OsType osType2 = OsType.ANDROID;
                } else if (intValue == 2) {
                    OsType osType3 = OsType.IOS;
                } else if (intValue != 3) {
                    OsType osType4 = OsType.UNKNOWN;
                } else {
                    OsType osType5 = OsType.WINDOWS;
                }
            }
        }
        if (full != null) {
            full.getOsVersion();
        }
        if (full != null) {
            full.getPlatform();
        }
        Number type;
        // Maps type 1 to PHONE, 2 to TABLET and 3 to DESKTOP, and any other value to UNKNOWN.
        // Example: 2 gives TABLET. The result is null when there is no full entity or its type is
        // null.
        this.deviceType = (full == null || (type = full.getType()) == null) ? null : type.intValue() != 1 ? type.intValue() != 2 ? type.intValue() != 3 ? DeviceType.UNKNOWN : DeviceType.DESKTOP : DeviceType.TABLET : DeviceType.PHONE;
    }

    @Override
    public DeviceType getStatus() {
        return this.deviceType;
    }

    @Override
    public String getIpAddress() {
        // Returns the device's display name.
        return this.name;
    }

    @Override
    public String getOsVersion() {
        // Returns the device model.
        return this.model;
    }

    @Override
    public Integer getPort() {
        // Returns possibleResources, which may be null.
        return this.possibleResources;
    }

    public DeviceResource(DeviceEntity deviceEntity, URI parentUrl, EntityPath parentObjectId) {
        // Passes the full entity both as the base entity and as the source of the device details.
        this(deviceEntity, deviceEntity, parentUrl, parentObjectId, deviceEntity.getPossibleResources());
        Intrinsics.checkParameterIsNotNull(deviceEntity, "fullRemoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
    }

    public DeviceResource(RemoteEntity remoteEntity, URI parentUrl, EntityPath parentObjectId, Integer possibleResources) {
        // With no full entity, name, model and deviceType stay null.
        this(remoteEntity, null, parentUrl, parentObjectId, possibleResources);
        Intrinsics.checkParameterIsNotNull(remoteEntity, "remoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
    }
}
