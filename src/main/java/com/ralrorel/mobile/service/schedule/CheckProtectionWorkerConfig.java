/*
 * Value object with final fields that holds a work name plus an interval and a flex interval, each
 * in its own TimeUnit, under IntervalWorkerConfig. All five values are set once, read through
 * getters, and used in full by equals and hashCode.
 */
package com.ralrorel.mobile.service.schedule;

import java.util.concurrent.TimeUnit;

public final class CheckProtectionWorkerConfig extends IntervalWorkerConfig {

    private final UniqueWorkName workType;
    private final long interval;
    /**
     * Each amount pairs with the unit declared after it, so 6 with HOURS is six hours, and the
     * flex pair may use a different unit.
     */
    private final TimeUnit intervalTimeUnit;
    private final long flexInterval;
    private final TimeUnit flexIntervalTimeUnit;

    public CheckProtectionWorkerConfig(UniqueWorkName workType, long interval, TimeUnit intervalTimeUnit,
                                       long flexInterval, TimeUnit flexIntervalTimeUnit) {
        // The name and both units must be non-null or the constructor throws; the amounts accept
        // any long, including zero and negative values.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workType, "workType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intervalTimeUnit, "intervalTimeUnit");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(flexIntervalTimeUnit, "flexIntervalTimeUnit");
        this.workType = workType;
        this.interval = interval;
        this.intervalTimeUnit = intervalTimeUnit;
        this.flexInterval = flexInterval;
        this.flexIntervalTimeUnit = flexIntervalTimeUnit;
    }

    public final long getFlexInterval() {
        return flexInterval;
    }

    public final TimeUnit getFlexIntervalTimeUnit() {
        return flexIntervalTimeUnit;
    }

    public final long getInterval() {
        return interval;
    }

    public final TimeUnit getIntervalTimeUnit() {
        return intervalTimeUnit;
    }

    public UniqueWorkName getWorkType() {
        return workType;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) return true;
        // An AnalyzeBackupWorkerConfig holding the same five values is never equal to this one,
        // because only this class passes the instanceof test.
        if (!(other instanceof CheckProtectionWorkerConfig)) return false;
        CheckProtectionWorkerConfig that = (CheckProtectionWorkerConfig) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(getWorkType(), that.getWorkType()) && interval == that.interval &&
                kotlin.jvm.internal.Intrinsics.areEqual(intervalTimeUnit, that.intervalTimeUnit) && flexInterval == that.flexInterval &&
                kotlin.jvm.internal.Intrinsics.areEqual(flexIntervalTimeUnit, that.flexIntervalTimeUnit);
    }

    @Override
    public int hashCode() {
        int result = getWorkType() != null ? getWorkType().hashCode() : 0;
        // Long.hashCode computes (int)(v ^ (v >>> 32)), so an interval of 1L << 32 yields 1, the
        // same as an interval of 1.
        result = 31 * result + Long.hashCode(interval);
        // Enum units hash by identity, so the final value can differ from one run to the next.
        result = 31 * result + (intervalTimeUnit != null ? intervalTimeUnit.hashCode() : 0);
        result = 31 * result + Long.hashCode(flexInterval);
        result = 31 * result + (flexIntervalTimeUnit != null ? flexIntervalTimeUnit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CheckProtectionWorkerConfig(workType=" + getWorkType() + ", interval=" + interval + ", " +
                "intervalTimeUnit=" + intervalTimeUnit + ", flexInterval=" + flexInterval + ", flexIntervalTimeUnit=" +
                flexIntervalTimeUnit + ")";
    }
}
