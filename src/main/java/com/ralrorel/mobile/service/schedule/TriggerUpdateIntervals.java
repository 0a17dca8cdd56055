/*
 * Immutable value that pairs a minimum update delay with a maximum delay, both measured in one
 * shared TimeUnit, and is compared and hashed on all three.
 */
package com.ralrorel.mobile.service.schedule;

import java.util.concurrent.TimeUnit;

public final class TriggerUpdateIntervals {

    private final long updateDelayMin;
    private final long maxDelay;
    /**
     * One unit serves both amounts, so 2 and 10 with SECONDS mean two and ten seconds. Their order
     * is not enforced, and a minimum above the maximum is stored as given.
     */
    private final TimeUnit timeUnit;

    public TriggerUpdateIntervals(long updateDelayMin, long maxDelay, TimeUnit timeUnit) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        this.updateDelayMin = updateDelayMin;
        this.maxDelay = maxDelay;
        this.timeUnit = timeUnit;
    }

    public final long getMaxDelay() {
        return maxDelay;
    }

    public final TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public final long getUpdateDelayMin() {
        return updateDelayMin;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) return true;
        if (!(other instanceof TriggerUpdateIntervals)) return false;
        TriggerUpdateIntervals that = (TriggerUpdateIntervals) other;
        return updateDelayMin == that.updateDelayMin && maxDelay == that.maxDelay &&
                kotlin.jvm.internal.Intrinsics.areEqual(timeUnit, that.timeUnit);
    }

    @Override
    public int hashCode() {
        // Worked hash for 2 and 10: start at 2, then 31 × 2 + 10 = 72, then 72 × 31 = 2232 plus
        // the unit's hash.
        int result = Long.hashCode(updateDelayMin);
        result = 31 * result + Long.hashCode(maxDelay);
        result = 31 * result + (timeUnit != null ? timeUnit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TriggerUpdateIntervals(updateDelayMin=" + updateDelayMin + ", maxDelay=" + maxDelay +
                ", timeUnit=" + timeUnit + ")";
    }
}
