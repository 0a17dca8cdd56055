/*
 * Value object with final fields that pairs a work name with three backup condition flags and an
 * InitialTimeDelay, under WorkerConfig. Every value is fixed by the constructor, exposed by
 * getters, and compared in full by equals and hashCode.
 */
package com.ralrorel.mobile.service.schedule;

public final class ManualBackupAfterInterruptionWorkerConfig extends WorkerConfig {

    private final UniqueWorkName workType;
    private final InitialTimeDelay initialTimeDelay;

    /**
     * The flags are stored as given, and nothing in this class reads or combines them.
     */
    private final boolean isBackupOnWifiOnly;
    private final boolean isBackupOnPowerOnly;
    private final boolean isBackupNoOnLowBattery;

    public ManualBackupAfterInterruptionWorkerConfig(UniqueWorkName workType, boolean isBackupOnWifiOnly,
                                                     boolean isBackupOnPowerOnly, boolean isBackupNoOnLowBattery,
                                                     InitialTimeDelay initialTimeDelay) {
        // A null name or delay throws immediately, so the getters for those two fields never
        // return null on an instance built here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workType, "workType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initialTimeDelay, "initialTimeDelay");
        this.workType = workType;
        this.isBackupOnWifiOnly = isBackupOnWifiOnly;
        this.isBackupOnPowerOnly = isBackupOnPowerOnly;
        this.isBackupNoOnLowBattery = isBackupNoOnLowBattery;
        this.initialTimeDelay = initialTimeDelay;
    }

    public final InitialTimeDelay getInitialTimeDelay() {
        return initialTimeDelay;
    }

    public UniqueWorkName getWorkType() {
        return workType;
    }

    public final boolean isBackupNoOnLowBattery() {
        return isBackupNoOnLowBattery;
    }

    public final boolean isBackupOnPowerOnly() {
        return isBackupOnPowerOnly;
    }

    public final boolean isBackupOnWifiOnly() {
        return isBackupOnWifiOnly;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) return true;
        // This class has the same fields as ManualBackupAfterPauseWorkerConfig and
        // CheckBackupAfterSettingsChangeWorkConfig, yet it never equals either of them, because
        // the final class admits only its own type here.
        if (!(other instanceof ManualBackupAfterInterruptionWorkerConfig)) return false;
        ManualBackupAfterInterruptionWorkerConfig that = (ManualBackupAfterInterruptionWorkerConfig) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(getWorkType(), that.getWorkType()) && isBackupOnWifiOnly == that.isBackupOnWifiOnly &&
                isBackupOnPowerOnly == that.isBackupOnPowerOnly &&
                isBackupNoOnLowBattery == that.isBackupNoOnLowBattery &&
                kotlin.jvm.internal.Intrinsics.areEqual(initialTimeDelay, that.initialTimeDelay);
    }

    @Override
    public int hashCode() {
        int result = getWorkType() != null ? getWorkType().hashCode() : 0;
        // Each flag folds in as 1 or 0. Starting from a name hash of 2 with all flags false, the
        // result goes 62, 1922, 59582, and then 59582 × 31 plus the delay hash.
        result = 31 * result + (isBackupOnWifiOnly ? 1 : 0);
        result = 31 * result + (isBackupOnPowerOnly ? 1 : 0);
        result = 31 * result + (isBackupNoOnLowBattery ? 1 : 0);
        // The delay's hash includes its TimeUnit's identity hash, so the total can differ between
        // runs.
        result = 31 * result + (initialTimeDelay != null ? initialTimeDelay.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ManualBackupAfterInterruptionWorkerConfig(workType=" + getWorkType() + ", isBackupOnWifiOnly=" +
                isBackupOnWifiOnly + ", isBackupOnPowerOnly=" + isBackupOnPowerOnly + ", isBackupNoOnLowBattery=" +
                isBackupNoOnLowBattery + ", initialTimeDelay=" + initialTimeDelay + ")";
    }
}
