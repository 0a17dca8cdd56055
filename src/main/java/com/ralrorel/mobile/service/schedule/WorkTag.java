/*
 * The tags WorkScheduler attaches through UniqueWorkName. getTagName supplies the string used in
 * addTag and in cancelAllWorkByTag alike.
 */
package com.ralrorel.mobile.service.schedule;

public enum WorkTag {
    BACKUP("BACKUP_WORK_TAG"),
    CONTINUOUS_BACKUP("CONTINUOUS_BACKUP_WORK_TAG"),
    CONTINUOUS_BACKUP_OR_ANALYZE("CONTINUOUS_BACKUP_OR_ANALYZE_WORK_TAG"),
    ONE_TIME_BACKUP("ONE_TIME_BACKUP_WORK_TAG"),
    MANUAL_BACKUP("MANUAL_BACKUP_WORK_TAG"),
    MISC("MISC_WORK_TAG");

    private final String tagName;

    WorkTag(String tagName) {
        this.tagName = tagName;
    }

    public final String getTagName() {
        return this.tagName;
    }
}
