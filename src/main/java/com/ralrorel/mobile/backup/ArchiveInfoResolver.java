/*
 * Records the state of a destination's latest archive in the destination's stored backup info, and
 * returns that archive's last backup Device. Given an archive, it asks for the last backup under
 * the given RefreshPolicy and then tries to fetch that backup's ConnectionInfo. A failed fetch
 * becomes a FailureReason. It then writes the archive, device and connection values, with
 * null-safe defaults, through a callback passed to the local storage's getAsync. Without an
 * archive it stores only a failure reason and an update time.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.ConnectionInfo;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.PasswordRequestSkippedException;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.util.ErrorParser;

import kotlin.Unit;

public final class ArchiveInfoResolver {

    /**
     * @param archive can be null; then only the failure is stored and null is returned.
     */
    public static final Device resolveArchiveInfo(Destination destinationItem, Backup archive, Exception exception, RefreshPolicy getType, boolean credentialsRequired) {
        // destinationItem and getType must be non-null. archive and exception may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(getType, "getType");

        // With no archive, the error comes from the passed exception through ErrorParser, or is
        // UNKNOWN when exception is also null. The update time is stamped in both cases.
        if (archive == null) {
            destinationItem.getLocalStorage().getAsync(backupInfo -> {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backupInfo, "it");
                if (exception != null) {
                    backupInfo.setError(ErrorParser.parse(null, exception).getReason());
                } else {
                    backupInfo.setError(FailureReason.UNKNOWN);
                }
                backupInfo.setUpdateTime(System.currentTimeMillis());
                return Unit.INSTANCE;
            });
            return null;
        }

        // A null last backup skips the storage update entirely, so nothing is written and null is
        // returned.
        Device device = archive.getLastBackup(getType);
        if (device != null) {
            kotlin.Pair<ConnectionInfo, FailureReason> connectionInfoConnectionInfo;
            try {
                // On success the error is set to NONE, which overwrites a NO_PASSWORD or UNKNOWN
                // stored by an earlier call.
                connectionInfoConnectionInfo = new kotlin.Pair<>(device.getDevice(getType, credentialsRequired), FailureReason.NONE);
            } catch (Exception e) {
                timber.log.Timber.e("getDevice error " + e);
                // A RuntimeException is unwrapped one level. A RuntimeException whose cause is
                // InvalidArchivePasswordException gives NO_PASSWORD, while one with a null cause
                // or any other cause gives UNKNOWN. Other exceptions are checked as they are.
                Throwable ex = e;
                if (e instanceof RuntimeException) {
                    ex = e.getCause();
                }
                FailureReason failureReason = (ex instanceof InvalidArchivePasswordException || ex instanceof PasswordRequestSkippedException)
                        ? FailureReason.NO_PASSWORD
                        : FailureReason.UNKNOWN;
                connectionInfoConnectionInfo = new kotlin.Pair<>(null, failureReason);
            }
            ConnectionInfo connectionInfo = connectionInfoConnectionInfo.component1();
            FailureReason failureReason = connectionInfoConnectionInfo.component2();
            destinationItem.getLocalStorage().getAsync(backupInfo -> {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backupInfo, "backupInfo");
                backupInfo.setArchiveId(archive.getHostname());
                // getOwner must hold a decimal long. Otherwise Long.parseLong throws
                // NumberFormatException inside the callback.
                backupInfo.setBackupId(Long.parseLong(device.getOwner()));
                // When getDevice failed, connectionInfo is null and the four connection-derived
                // fields keep whatever values the stored info already had.
                if (connectionInfo != null) {
                    String deviceName = connectionInfo.getIpAddress();
                    backupInfo.setDeviceName(deviceName == null ? "" : deviceName);
                    backupInfo.setDeviceId(connectionInfo.getHostname());
                    Integer deviceType = connectionInfo.getPort();
                    backupInfo.setPossibleResources(deviceType != null ? deviceType : 0);
                }
                backupInfo.setError(failureReason);
                // Each remaining nullable value falls back to false, 0 or an empty string, so
                // these fields never receive null.
                Boolean encrypted = archive.getSelected();
                backupInfo.setEncrypted(encrypted != null ? encrypted : false);
                Long size = archive.getSize();
                backupInfo.setArchiveSize(size != null ? size : 0L);
                String backupName = device.getDisplayName();
                backupInfo.setCreationTime(backupName == null ? "" : backupName);
                String description = device.getAddress();
                backupInfo.setCommitTime(description != null ? description : "");
                Boolean completed = device.getOnline();
                backupInfo.setCommitted(completed != null ? completed : false);
                Long creationTime = device.getLastBackupTime();
                backupInfo.setCompressedSize(creationTime != null ? creationTime : 0L);
                Long backupSize = device.getLastSeen();
                backupInfo.setUserDataSize(backupSize != null ? backupSize : 0L);
                backupInfo.setUpdateTime(System.currentTimeMillis());
                return Unit.INSTANCE;
            });
        }
        // The device is returned even when getDevice failed. Callers see that failure only through
        // the stored FailureReason.
        return device;
    }
}
