/*
 * Describes one backup record: IdEntity references to its archive and to the backup itself, a
 * commit time and committed flag, compressed and user-data sizes, a creation time and a
 * DeviceEntity. Every field is nullable, and the no-argument constructor leaves all eight null
 * through mask 255. Only device can change after construction, so a caller can attach or replace
 * device details on an existing record with setDevice.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class BackupEntity extends RemoteEntity {

    private final IdEntity archive;

    private final IdEntity backup;

    private final String commitTime;

    private final Boolean committed;

    private final Long compressedSize;

    private final String creationTime;

    private DeviceEntity device;

    private final Long userDataSize;

    public BackupEntity() {
        this(null, null, null, null, null, null, null, null, 255, null);
    }

    /**
     * Watch the argument order: the sixth argument becomes userDataSize and the seventh
     * creationTime, which does not follow the order in which the fields are declared.
     */
    public BackupEntity(IdEntity idEntity, IdEntity idEntity2, String str, Boolean bool, Long l, Long l2, String str2, DeviceEntity deviceEntity) {
        this.archive = idEntity;
        this.backup = idEntity2;
        this.commitTime = str;
        this.committed = bool;
        this.compressedSize = l;
        this.userDataSize = l2;
        this.creationTime = str2;
        this.device = deviceEntity;
    }

    public final IdEntity getArchive() {
        return this.archive;
    }

    public final IdEntity getBackup() {
        return this.backup;
    }

    public final String getCommitTime() {
        return this.commitTime;
    }

    public final Boolean getCommitted() {
        return this.committed;
    }

    public final Long getCompressedSize() {
        return this.compressedSize;
    }

    public final String getCreationTime() {
        return this.creationTime;
    }

    public final DeviceEntity getDevice() {
        return this.device;
    }

    public final Long getUserDataSize() {
        return this.userDataSize;
    }

    public final void setDevice(DeviceEntity deviceEntity) {
        this.device = deviceEntity;
    }

    /**
     * Bits 1 through 128 of i each null the matching argument in parameter order. Example: 255 =
     * 1+2+4+…+128 sets all eight, which is what the no-argument constructor passes.
     */
    public BackupEntity(IdEntity idEntity, IdEntity idEntity2, String str, Boolean bool, Long l, Long l2, String str2, DeviceEntity deviceEntity, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : idEntity, (i & 2) != 0 ? null : idEntity2, (i & 4) != 0 ? null : str, (i & 8) != 0 ? null : bool, (i & 16) != 0 ? null : l, (i & 32) != 0 ? null : l2, (i & 64) != 0 ? null : str2, (i & 128) != 0 ? null : deviceEntity);
    }
}
