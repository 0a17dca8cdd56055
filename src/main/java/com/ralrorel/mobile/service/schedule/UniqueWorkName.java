/*
 * Fixed set of unique WorkManager names used by WorkScheduler, each paired with the tags added to
 * its requests. The name string identifies the unique work for enqueueUniqueWork and
 * cancelUniqueWork, while the tags group several names so that one cancelAllWorkByTag call reaches
 * all of them.
 */
package com.ralrorel.mobile.service.schedule;

import java.util.List;

public enum UniqueWorkName {
    /**
     * BACKUP sits on five constants, all but ANALYZE_BACKUP and CHECK_PROTECTION, so cancelBackup
     * reaches each of those five, and CONTINUOUS_BACKUP_OR_ANALYZE sits only here and on
     * ANALYZE_BACKUP.
     */
    TRIGGER_BACKUP("TRIGGER_WORK_NAME", kotlin.collections.CollectionsKt.listOf(new WorkTag[]{WorkTag.BACKUP, WorkTag.CONTINUOUS_BACKUP_OR_ANALYZE, WorkTag.CONTINUOUS_BACKUP})),
    ANALYZE_BACKUP("ANALYZE_BACKUP_WORK_NAME", kotlin.collections.CollectionsKt.listOf(WorkTag.CONTINUOUS_BACKUP_OR_ANALYZE)),
    MANUAL_BACKUP("MANUAL_BACKUP_WORK_NAME", kotlin.collections.CollectionsKt.listOf(new WorkTag[]{WorkTag.BACKUP, WorkTag.MANUAL_BACKUP})),
    RESUME_MANUAL_BACKUP_AFTER_PAUSE("RESUME_MANUAL_BACKUP_AFTER_PAUSE_WORK_NAME", kotlin.collections.CollectionsKt.listOf(new WorkTag[]{WorkTag.BACKUP, WorkTag.ONE_TIME_BACKUP, WorkTag.CONTINUOUS_BACKUP})),
    RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION("RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION_WORK_NAME", kotlin.collections.CollectionsKt.listOf(new WorkTag[]{WorkTag.BACKUP, WorkTag.ONE_TIME_BACKUP, WorkTag.CONTINUOUS_BACKUP})),
    AFTER_SETTINGS_CHANGE_BACKUP("AFTER_SETTINGS_CHANGE_BACKUP_WORK_NAME", kotlin.collections.CollectionsKt.listOf(new WorkTag[]{WorkTag.BACKUP, WorkTag.ONE_TIME_BACKUP, WorkTag.CONTINUOUS_BACKUP})),
    CHECK_PROTECTION("CHECK_PROTECTION_WORK_NAME", kotlin.collections.CollectionsKt.listOf(WorkTag.MISC));

    private final List<WorkTag> tags;
    private final String workName;

    UniqueWorkName(String workName, List<? extends WorkTag> tags) {
        this.workName = workName;
        // The cast makes no copy, so getTags hands out this same list.
        this.tags = (List<WorkTag>) tags;
    }

    public final List<WorkTag> getTags() {
        return this.tags;
    }

    public final String getWorkName() {
        return this.workName;
    }
}
