/*
 * A mutable record for one backup job, identified by its id. It holds names and paths, timing,
 * retry and retention settings, byte counters, status flags, and the last run, pause and failure
 * states. Callers build it with an id and then fill it through the setters. Equality, hashing and
 * the text form use only the id, so two objects with the same id but different settings compare
 * equal.
 */
package com.ralrorel.mobile.storage.entity;

import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.util.FeatureFlags;

import kotlin.jvm.internal.Intrinsics;

public final class BackupEntity2 {
    /**
     * The only field that equality, hashing and toString read. It has no setter.
     */
    private String id;

    private String name;

    /**
     * startTime and lastRunTime are paired crosswise with their accessors. setLastRunTime and
     * getLastRunTime use startTime, while setStartTime and getStartTime use lastRunTime.
     */
    private long startTime;
    private long endTime;
    private int priority;
    private int retryCount;
    private int retentionCount;
    private int chunkSize;
    private boolean encrypted, finished, active, deleted;
    /**
     * The byte counters start at 0 and are plain stored values. Nothing here checks that
     * transferred or processed bytes stay within the total.
     */
    private long totalBytes, transferredBytes, processedBytes;
    private long lastRunTime;

    private LastOperationType runState;

    private PauseType syncState;

    private String sourcePath;
    private String targetPath;

    private String description;

    private FailureReason kind;

    private String status;

    /**
     * Null until set, and setParentId accepts null to clear it.
     */
    private Long parentId;

    /**
     * The non-null strings start empty and the three state enums start at NONE. Their setters
     * reject null, so those getters do not return null. startTime starts at -1 while lastRunTime
     * stays 0, so on a new object getLastRunTime gives -1 and getStartTime gives 0. Retention
     * count and chunk size both take the value of FeatureFlags.INSTANCE.getCategoryMask() at
     * construction time.
     */
    public BackupEntity2(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
        this.name = "";
        this.startTime = -1L;
        this.description = "";
        this.sourcePath = "";
        this.retentionCount = FeatureFlags.INSTANCE.getCategoryMask();
        this.chunkSize = FeatureFlags.INSTANCE.getCategoryMask();
        this.status = "";
        this.targetPath = "";
        this.kind = FailureReason.NONE;
        this.syncState = PauseType.NONE;
        this.runState = LastOperationType.NONE;
    }


    public final void setPriority(int p) {
        this.priority = p;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Writes startTime, the field that getLastRunTime reads.
     */
    public final void setLastRunTime(long lastRunTime) {
        this.startTime = lastRunTime;
    }

    public final void setTargetPath(String targetPath) {
        // Intrinsics.checkParameterIsNotNull throws for null here, as it does in every String and
        // enum setter of this class.
        Intrinsics.checkParameterIsNotNull(targetPath, "<set-?>");
        this.targetPath = targetPath;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStatus(final java.lang.String status) {
        Intrinsics.checkParameterIsNotNull(status, "<set-?>");
        this.status = status;
    }

    public final void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public final void setSourcePath(java.lang.String sourcePath) {
        Intrinsics.checkParameterIsNotNull(sourcePath, "<set-?>");
        this.sourcePath = sourcePath;
    }

    public final void setDescription(final java.lang.String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setKind(com.ralrorel.mobile.storage.FailureReason kind) {
        Intrinsics.checkParameterIsNotNull(kind, "<set-?>");
        this.kind = kind;
    }

    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public final void setTransferredBytes(long transferredBytes) {
        this.transferredBytes = transferredBytes;
    }

    public final void setRunState(LastOperationType runState) {
        Intrinsics.checkParameterIsNotNull(runState, "<set-?>");
        this.runState = runState;
    }

    public final void setSyncState(PauseType syncState) {
        Intrinsics.checkParameterIsNotNull(syncState, "<set-?>");
        this.syncState = syncState;
    }

    public final void setRetentionCount(int retentionCount) {
        this.retentionCount = retentionCount;
    }

    public final void setParentId(java.lang.Long parentId) {
        this.parentId = parentId;
    }


    public final void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public final void setProcessedBytes(long processedBytes) {
        this.processedBytes = processedBytes;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Reads lastRunTime, which setStartTime writes. It is 0 until that setter runs.
     */
    public final long getStartTime() {
        return this.lastRunTime;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Reads startTime, which setLastRunTime writes and the constructor sets to -1.
     */
    public final long getLastRunTime() {
        return this.startTime;
    }

    public final String getTargetPath() {
        return this.targetPath;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getStatus() {
        return this.status;
    }

    public final int getChunkSize() {
        return this.chunkSize;
    }

    public final String getSourcePath() {
        return this.sourcePath;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final com.ralrorel.mobile.storage.FailureReason getKind() {
        return this.kind;
    }

    public final boolean isEncrypted() {
        return this.encrypted;
    }

    public final long getTransferredBytes() {
        return this.transferredBytes;
    }

    public final String getId() {
        return this.id;
    }

    public final LastOperationType getRunState() {
        return this.runState;
    }

    public final PauseType getSyncState() {
        return this.syncState;
    }

    public final int getRetentionCount() {
        return this.retentionCount;
    }

    public final java.lang.Long getParentId() {
        return this.parentId;
    }


    public final long getTotalBytes() {
        return this.totalBytes;
    }

    public final long getProcessedBytes() {
        return this.processedBytes;
    }

    public final void setName(final java.lang.String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    /**
     * Writes lastRunTime, the field that getStartTime reads.
     */
    public final void setStartTime(long startTime) {
        this.lastRunTime = startTime;
    }

    /**
     * Only the ids are compared and all other state is ignored. Since the id has no setter, an
     * entity keeps the same equality and hash while its settings change.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BackupEntity2) {
                BackupEntity2 that = (BackupEntity2) other;
                if (Intrinsics.areEqual(this.id, that.id)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String id = this.id;
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Prints the label BackupEntity with only the id.
     */
    public String toString() {
        return "BackupEntity(id=" + this.id + ")";
    }

}
