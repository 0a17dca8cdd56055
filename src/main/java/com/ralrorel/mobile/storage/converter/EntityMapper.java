/*
 * Translates backup records between the BackupEntity2 storage type and the BackupInfo model in
 * both directions. It also turns a ScheduledJobDao.ResourcesToBackup row into a
 * ResourcesToBackupInfo whose resource kind is decoded from an int. One shared instance is
 * exposed; the mapper keeps no state, so calls need no ordering.
 */
package com.ralrorel.mobile.storage.converter;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.ResourcesToBackupInfo;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao.ResourcesToBackup;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import kotlin.jvm.internal.Intrinsics;

public final class EntityMapper {
    /**
     * Sole instance; the private constructor below stops callers from creating others.
     */
    public static final EntityMapper instance = new EntityMapper();

    private EntityMapper() {
    }

    public final BackupInfo toBackupInfo(BackupEntity2 backupEntity) {
        Intrinsics.checkNotNullParameter(backupEntity, "backupEntity");
        // Arguments are positional, so their order must follow the BackupInfo constructor's
        // parameter order. Swapping two fields of the same type would still compile and would
        // silently move data between them.
        return new BackupInfo(
                backupEntity.getId(),
                backupEntity.getName(),
                backupEntity.getLastRunTime(),
                backupEntity.getDescription(),
                backupEntity.getSourcePath(),
                backupEntity.getRetentionCount(),
                backupEntity.getChunkSize(),
                backupEntity.isFinished(),
                backupEntity.getStartTime(),
                backupEntity.getStatus(),
                backupEntity.getTargetPath(),
                backupEntity.isActive(),
                backupEntity.getEndTime(),
                backupEntity.getProcessedBytes(),
                backupEntity.getTotalBytes(),
                backupEntity.getKind(),
                backupEntity.getTransferredBytes(),
                backupEntity.isEncrypted(),
                backupEntity.getRetryCount(),
                backupEntity.getSyncState(),
                backupEntity.getRunState(),
                backupEntity.getPriority(),
                backupEntity.getParentId(),
                backupEntity.isDeleted()
        );
    }


    public final BackupEntity2 toBackupEntity(BackupInfo backupInfo) {
        Intrinsics.checkNotNullParameter(backupInfo, "backupInfo");
        // Setters run in the same order as the getters in toBackupInfo, each fed from the
        // BackupInfo getter in the matching position. For example, getArchiveId feeds setName and
        // getError feeds setKind, so pairing is by position rather than by name. Keep both lists
        // aligned when adding a field.
        BackupEntity2 entity = new BackupEntity2(backupInfo.getId());
        entity.setName(backupInfo.getArchiveId());
        entity.setLastRunTime(backupInfo.getBackupId());
        entity.setDescription(backupInfo.getDeviceName());
        entity.setSourcePath(backupInfo.getDeviceId());
        entity.setRetentionCount(backupInfo.getPossibleResources());
        entity.setChunkSize(backupInfo.getDesiredResources());
        entity.setFinished(backupInfo.getEncrypted());
        entity.setStartTime(backupInfo.getArchiveSize());
        entity.setStatus(backupInfo.getCreationTime());
        entity.setTargetPath(backupInfo.getCommitTime());
        entity.setActive(backupInfo.getCommitted());
        entity.setEndTime(backupInfo.getCompressedSize());
        entity.setProcessedBytes(backupInfo.getUserDataSize());
        entity.setTotalBytes(backupInfo.getUpdateTime());
        entity.setKind(backupInfo.getError());
        entity.setTransferredBytes(backupInfo.getCountResourcesToBackUp());
        entity.setEncrypted(backupInfo.getFirstBackupStarted());
        entity.setRetryCount(backupInfo.getBackedUpResources());
        entity.setSyncState(backupInfo.getPauseType());
        entity.setRunState(backupInfo.getLastBackupFailureType());
        entity.setPriority(backupInfo.getAttempts());
        entity.setParentId(backupInfo.getStartAt());
        entity.setDeleted(backupInfo.getDisabled());
        return entity;
    }

    public final ResourcesToBackupInfo toDestinationItem(ResourcesToBackup entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        // The entity's desiredResources int becomes a ResourceKind through
        // ResourceKind.Companion.fromInt, and the id is copied unchanged.
        return new ResourcesToBackupInfo(entity.getId(), ResourceKind.Companion.fromInt(entity.getDesiredResources()));
    }
}
