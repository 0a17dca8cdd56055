/*
 * Summarizes an archive: device info as a LinkedEntity, encryption settings, the most recent
 * backup, a name, and a size that Gson maps from the JSON key "archive_size". Every field is
 * nullable and none is checked.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import com.ralrorel.mobile.entity.paging.LinkedEntity;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class MobileArchiveEntity extends RemoteEntity {

    private final LinkedEntity deviceInfo;

    private final EncryptionEntity encryption;

    private final BackupEntity lastBackup;

    private final String name;

    @SerializedName("archive_size")
    private final Long size;

    public MobileArchiveEntity() {
        this(null, null, null, null, null, 31, null);
    }

    /**
     * No super call is written, so RemoteEntity's no-argument constructor runs implicitly and sets
     * the inherited fields.
     */
    public MobileArchiveEntity(LinkedEntity linkedEntity, EncryptionEntity encryptionEntity, BackupEntity backupEntity, String str, Long l) {
        this.deviceInfo = linkedEntity;
        this.encryption = encryptionEntity;
        this.lastBackup = backupEntity;
        this.name = str;
        this.size = l;
    }

    public final LinkedEntity getDeviceInfo() {
        return this.deviceInfo;
    }

    public final EncryptionEntity getEncryption() {
        return this.encryption;
    }

    public final BackupEntity getLastBackup() {
        return this.lastBackup;
    }

    public final String getName() {
        return this.name;
    }

    public final Long getSize() {
        return this.size;
    }

    /**
     * Bits 1 through 16 of i null the five arguments in order. Example: 31 nulls them all, as the
     * no-argument constructor does.
     */
    public MobileArchiveEntity(LinkedEntity linkedEntity, EncryptionEntity encryptionEntity, BackupEntity backupEntity, String str, Long l, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : linkedEntity, (i & 2) != 0 ? null : encryptionEntity, (i & 4) != 0 ? null : backupEntity, (i & 8) != 0 ? null : str, (i & 16) != 0 ? null : l);
    }
}
