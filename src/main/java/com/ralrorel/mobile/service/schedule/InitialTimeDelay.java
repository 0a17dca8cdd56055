/*
 * Immutable value that holds an on/off flag, a delay amount and its TimeUnit, and is compared and
 * hashed on all three.
 */
package com.ralrorel.mobile.service.schedule;

import java.util.concurrent.TimeUnit;

public final class InitialTimeDelay {

    /**
     * The amount and unit are kept even when enabled is false, so two disabled delays with
     * different amounts are not equal.
     */
    private final boolean enabled;
    private final long delay;
    private final TimeUnit timeUnit;

    public InitialTimeDelay(boolean enabled, long delay, TimeUnit timeUnit) {
        // Only the unit can be null, and a null unit throws; any long delay, including zero or a
        // negative value, is accepted.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
        this.enabled = enabled;
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    public final long getDelay() {
        return delay;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final TimeUnit getTimeUnit() {
        return timeUnit;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) return true;
        if (!(other instanceof InitialTimeDelay)) return false;
        InitialTimeDelay that = (InitialTimeDelay) other;
        return enabled == that.enabled && delay == that.delay && kotlin.jvm.internal.Intrinsics.areEqual(timeUnit, that.timeUnit);
    }

    @Override
    public int hashCode() {
        int result = enabled ? 1 : 0;
        // Worked hash: enabled true and delay 5 give 1, then 31 × 1 + 5 = 36, then 36 × 31 = 1116
        // plus the unit's hash.
        result = 31 * result + Long.hashCode(delay);
        result = 31 * result + (timeUnit != null ? timeUnit.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InitialTimeDelay(enabled=" + enabled + ", delay=" + delay + ", timeUnit=" + timeUnit + ")";
    }
}
