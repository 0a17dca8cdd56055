/*
 * Holds the state of one backup destination, from archive and device identity through sizes and
 * progress to pause, failure and retry data. The status predicates read two fields: a non-empty
 * archiveId with backupId -1 means a backup is pending, and any other backupId means it is done.
 * equals and hashCode compare only id, archiveId, backupId and updateTime, so sets and maps treat
 * records that differ elsewhere as the same, while equalsAllFields gives the wide comparison.
 */
package com.ralrorel.mobile.storage

import com.ralrorel.mobile.service.backup.LastOperationType
import com.ralrorel.mobile.service.backup.PauseType

data class BackupInfo(
    val id: String,
    var archiveId: String,
    var backupId : Long,
    var deviceName: String,
    var deviceId: String,
    var possibleResources: Int,
    var desiredResources: Int,
    var encrypted: Boolean,
    var archiveSize: Long,
    var creationTime: String,
    var commitTime: String,
    var committed: Boolean,
    var compressedSize: Long,
    var userDataSize: Long,
    var updateTime: Long,
    var error:FailureReason,
    var countResourcesToBackUp: Long,
    var firstBackupStarted: Boolean,
    var backedUpResources: Int,
    var pauseType: PauseType,
    var lastBackupFailureType: LastOperationType,
    var attempts: Int,
    var startAt: Long?,
    var disabled: Boolean,
) {

    /**
     * Both this and isPendingBackup return false for an empty archiveId, whatever backupId holds.
     */
    fun isBackedUp(): Boolean {
        return archiveId.isNotEmpty() && backupId != -1L
    }

    fun isPendingBackup(): Boolean {
        return archiveId.isNotEmpty() && backupId == -1L
    }

    /**
     * This is the exact negation of isActive: it is false only when firstBackupStarted is true and
     * disabled is false, and true in the other three cases.
     */
    fun isBackupAllowed(): Boolean {
        return !firstBackupStarted || disabled
    }

    /**
     * True only while no backup id is assigned (-1) and the last failure came after a manual
     * operation; archiveId is not checked.
     */
    fun hasManualOperationFailure(): Boolean {
        return backupId == -1L && lastBackupFailureType == LastOperationType.AFTER_MANUAL_OPERATION
    }

    /**
     * Mixes the same four fields that equals compares, so equal records always hash alike;
     * changing any of these vars while the record sits in a hash-based collection leaves it filed
     * under its old hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + archiveId.hashCode()
        result = 31 * result + backupId.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }

    /**
     * Compares every constructor field except updateTime, which equals does compare, so two
     * records can match under one method and not the other.
     */
    fun equalsAllFields(o: Any?): Boolean {
        if (this === o) return true

        if (o !is BackupInfo) return false

        if (id != o.id) return false
        if (archiveId != o.archiveId) return false
        if (backupId != o.backupId) return false
        if (deviceName != o.deviceName) return false
        if (deviceId != o.deviceId) return false
        if (possibleResources != o.possibleResources) return false
        if (desiredResources != o.desiredResources) return false
        if (encrypted != o.encrypted) return false
        if (archiveSize != o.archiveSize) return false
        if (creationTime != o.creationTime) return false
        if (commitTime != o.commitTime) return false
        if (committed != o.committed) return false
        if (compressedSize != o.compressedSize) return false
        if (userDataSize != o.userDataSize) return false
        if (error != o.error) return false
        if (countResourcesToBackUp != o.countResourcesToBackUp) return false
        if (firstBackupStarted != o.firstBackupStarted) return false
        if (backedUpResources != o.backedUpResources) return false
        if (pauseType != o.pauseType) return false
        if (lastBackupFailureType != o.lastBackupFailureType) return false
        if (attempts != o.attempts) return false
        if (startAt != o.startAt) return false
        if (disabled != o.disabled) return false

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match; because a data class is final, this rejects only null and other
        // types.
        if (other?.javaClass != javaClass) return false

        other as BackupInfo
        return id == other.id &&
            archiveId == other.archiveId &&
            backupId == other.backupId &&
            updateTime == other.updateTime
    }

    /** Backups of the destination are set up: its first backup was started and it is not disabled. */
    fun isActive(): Boolean = firstBackupStarted && !disabled
}
