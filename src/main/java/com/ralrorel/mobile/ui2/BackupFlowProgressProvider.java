/*
 * Contract for a component that can supply the current BackupFlowProgress.
 */
package com.ralrorel.mobile.ui2;

public interface BackupFlowProgressProvider {
    BackupFlowProgress getBackupFlowProgress();
}
