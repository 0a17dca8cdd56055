/*
 * Adapts an AMS resource into a Platform, keyed by a MachineId built from the resource's host id.
 * Opening a session hands the caller's credentials and flag straight to the shared repository,
 * which returns the Session.
 */
package com.ralrorel.mobile.desktop.model;

import com.ralrorel.mobile.cloudinfrastructure.api.AmsResource;
import com.ralrorel.mobile.desktop.Platform;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import kotlin.jvm.internal.Intrinsics;

public final class MachineItem implements Platform {
    private final DesktopWebRestoreRepository archiveCache;

    private final String hostId;

    private final MachineId machineKey;

    public MachineItem(AmsResource amsResource, DesktopWebRestoreRepository desktopWebRestoreRepository) {
        Intrinsics.checkNotNullParameter(amsResource, "entity");
        Intrinsics.checkNotNullParameter(desktopWebRestoreRepository, "archiveCache");
        this.archiveCache = desktopWebRestoreRepository;
        // The host id must be set here, before the key is built at the end of the constructor.
        this.hostId = amsResource.getHostId();
        amsResource.getTitle();
        String osType = amsResource.getOsType();
        int hashCode = osType.hashCode();
        // The resolved OS type is not kept
        if (hashCode != -1081748635) {
            if (hashCode != 102977780) {
                if (hashCode == 1349493379 && osType.equals("windows")) {
                    Platform.OsType platformOsType = Platform.OsType.WINDOWS;
                } else {
                    Platform.OsType platformOsType = Platform.OsType.UNKNOWN;
                }
            } else if (osType.equals("linux")) {
                Platform.OsType platformOsType = Platform.OsType.LINUX;
            } else {
                Platform.OsType platformOsType = Platform.OsType.UNKNOWN;
            }
        } else if (osType.equals("macosx")) {
            Platform.OsType platformOsType = Platform.OsType.MAC_OS;
        } else {
            Platform.OsType platformOsType = Platform.OsType.UNKNOWN;
        }
        // getHostId reads the field assigned above, so the key must be built after it. MachineId
        // rejects a null host id.
        this.machineKey = new MachineId(getHostId());
    }

    public String getHostId() {
        return this.hostId;
    }

    @Override
    public Session openSession(Credentials id, boolean z) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.archiveCache.openSession(id, z);
    }

    @Override
    public MachineId getCredentials() {
        return this.machineKey;
    }
}
