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

import kotlin.r;

public final class ArchiveInfoResolver {

    /**
     * @param archive can be null; then only the failure is stored and null is returned.
     */
    public static final Device resolveArchiveInfo(Destination destinationItem, Backup archive, Exception exception, RefreshPolicy getType, boolean credentialsRequired) {
        kotlin.y.d.k_2.f(destinationItem, "destinationItem");
        kotlin.y.d.k_2.f(getType, "getType");

        if (archive == null) {
            destinationItem.getLocalStorage().editBackupInfo(backupInfo -> {
                kotlin.y.d.k_2.f(backupInfo, "it");
                if (exception != null) {
                    backupInfo.setFailureReason(ErrorParser.parse(null, exception).getFailureReason());
                } else {
                    backupInfo.setFailureReason(FailureReason.UNKNOWN);
                }
                backupInfo.setLastCheckTime(System.currentTimeMillis());
                return r.a;
            });
            return null;
        }

        Device device = archive.getLastBackup(getType);
        if (device != null) {
            kotlin.k_2<ConnectionInfo, FailureReason> connectionInfoConnectionInfo;
            try {
                connectionInfoConnectionInfo = new kotlin.k_2<>(device.getDevice(getType, credentialsRequired), FailureReason.NONE);
            } catch (Exception e) {
                k.a.a.b("getDevice error " + e);
                Throwable ex = e;
                if (e instanceof RuntimeException) {
                    ex = e.getCause();
                }
                FailureReason failureReason = (ex instanceof InvalidArchivePasswordException || ex instanceof PasswordRequestSkippedException)
                        ? FailureReason.NO_PASSWORD
                        : FailureReason.UNKNOWN;
                connectionInfoConnectionInfo = new kotlin.k_2<>(null, failureReason);
            }
            ConnectionInfo connectionInfo = connectionInfoConnectionInfo.a();
            FailureReason failureReason = connectionInfoConnectionInfo.b();
            Device finalArchiveInfo = device;
            destinationItem.getLocalStorage().editBackupInfo(backupInfo -> {
                kotlin.y.d.k_2.f(backupInfo, "backupInfo");
                backupInfo.setArchiveName(archive.getName());
                backupInfo.setBackupId(Long.parseLong(finalArchiveInfo.getBackupId()));
                if (connectionInfo != null) {
                    String deviceName = connectionInfo.getDeviceName();
                    backupInfo.setDeviceName(deviceName == null ? "" : deviceName);
                    backupInfo.setDeviceModel(connectionInfo.getDeviceModel());
                    Integer deviceType = connectionInfo.getDeviceType();
                    backupInfo.setDeviceType(deviceType != null ? deviceType : 0);
                }
                backupInfo.setFailureReason(failureReason);
                Boolean encrypted = archive.isEncrypted();
                backupInfo.setArchiveEncrypted(encrypted != null ? encrypted : false);
                Long size = archive.getSize();
                backupInfo.setArchiveSize(size != null ? size : 0L);
                String backupName = finalArchiveInfo.getName();
                backupInfo.setBackupName(backupName == null ? "" : backupName);
                String description = finalArchiveInfo.getDescription();
                backupInfo.setBackupDescription(description != null ? description : "");
                Boolean completed = finalArchiveInfo.isCompleted();
                backupInfo.setBackupCompleted(completed != null ? completed : false);
                Long creationTime = finalArchiveInfo.getCreationTime();
                backupInfo.setBackupCreationTime(creationTime != null ? creationTime : 0L);
                Long backupSize = finalArchiveInfo.getSize();
                backupInfo.setBackupSize(backupSize != null ? backupSize : 0L);
                backupInfo.setLastCheckTime(System.currentTimeMillis());
                return r.a;
            });
        }
        return device;
    }
}
