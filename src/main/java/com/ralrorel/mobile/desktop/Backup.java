/*
 * Declares a backup item that lists its devices and returns its last backup as a Device under a
 * refresh policy; DefaultImpls supplies the default-argument entry for that call.
 */
package com.ralrorel.mobile.desktop;

import java.util.List;

public interface Backup extends Item {
    List<Device> getDevices(boolean refresh);

    public final class DefaultImpls {
        public static Device getLastBackup$default(Backup backup, RefreshPolicy refreshPolicy, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLastBackup");
            }
            // Bit 0 of mask marks refreshPolicy as omitted, so it falls back to REFRESH.
            if ((mask & 1) != 0) {
                refreshPolicy = RefreshPolicy.REFRESH;
            }
            return backup.getLastBackup(refreshPolicy);
        }
    }

    Device getLastBackup(RefreshPolicy refresh);
}
