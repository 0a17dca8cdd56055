/*
 * Identifies a machine by its host id and serves as the Credentials key for a MachineItem.
 * Equality and hashing depend only on that string.
 */
package com.ralrorel.mobile.desktop.model;

import kotlin.jvm.internal.Intrinsics;

public final class MachineId extends DesktopResourceId {

    private final String machineId;

    public MachineId(String machineId) {
        super(null);
        Intrinsics.checkNotNullParameter(machineId, "machineId");
        this.machineId = machineId;
    }

    public final String getMachineId() {
        return this.machineId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof MachineId) && Intrinsics.areEqual(this.machineId, ((MachineId) obj).machineId);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.machineId;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "MachineId(machineId=" + this.machineId + ")";
    }
}
