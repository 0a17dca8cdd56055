/*
 * The four display modes that a BackupFlowProgress carries alongside its counts.
 */
package com.ralrorel.mobile.ui2;

public enum ProgressType {
    HIDDEN,
    PROGRESS,
    PROGRESS_TITLE,
    TITLE
}
