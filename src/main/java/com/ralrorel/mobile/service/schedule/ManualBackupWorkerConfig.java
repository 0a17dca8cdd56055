/*
 * Value object with final fields that holds a work name and the isBackupOnWifiOnly flag, under
 * ManualWorkerConfig, and compares and hashes on both.
 */
package com.ralrorel.mobile.service.schedule;

public final class ManualBackupWorkerConfig extends ManualWorkerConfig {

    private final UniqueWorkName workType;

    private final boolean isBackupOnWifiOnly;

    public ManualBackupWorkerConfig(UniqueWorkName workType, boolean isBackupOnWifiOnly) {
        // Only the name is null-checked, because the flag is a primitive and cannot be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workType, "workType");
        this.workType = workType;
        this.isBackupOnWifiOnly = isBackupOnWifiOnly;
    }

    public UniqueWorkName getWorkType() {
        return workType;
    }

    public final boolean isBackupOnWifiOnly() {
        return isBackupOnWifiOnly;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) return true;
        // The class is final, so only this class passes instanceof, and equals stays symmetric.
        if (!(other instanceof ManualBackupWorkerConfig)) return false;
        ManualBackupWorkerConfig that = (ManualBackupWorkerConfig) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(getWorkType(), that.getWorkType()) && isBackupOnWifiOnly == that.isBackupOnWifiOnly;
    }

    @Override
    public int hashCode() {
        int result = getWorkType() != null ? getWorkType().hashCode() : 0;
        // The hash is 31 × the name hash plus 1 or 0, so a name hash of 10 gives 311 with the flag
        // set and 310 without it.
        result = 31 * result + (isBackupOnWifiOnly ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ManualBackupWorkerConfig(workType=" + getWorkType() + ", isBackupOnWifiOnly=" + isBackupOnWifiOnly + ")";
    }
}
