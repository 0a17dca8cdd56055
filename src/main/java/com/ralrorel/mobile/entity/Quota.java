/*
 * Immutable size-or-count quota with total, used, overage and a unit string, where a total of -1
 * means unlimited. getAvailable derives the remaining room from the three numbers. The companion
 * exposes the unlimited sentinel and two key strings for the storage and device quotas.
 */
package com.ralrorel.mobile.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Represents {@code Quota}.
 *
 * @property {@code total} giving total quota's size
 * @property {@code used} giving quota filled size
 * @property {@code overage} giving size above total
 * @property {@code measurementUnit} giving type of measurement
 */

public final class Quota {
    private final long total;

    public final long getTotal() {
        return this.total;
    }

    private final long used;

    public final long getUsed() {
        return this.used;
    }

    /**
     * Overage counts as extra allowance: total 100, overage 10 and used 30 give 100 + 10 - 30 =
     * 80, and use beyond total plus overage gives a negative value. An unlimited total returns -1
     * whatever the usage, so callers must test for -1 before treating the result as a size.
     */
    public final long getAvailable() {
        return this.total != UNLIMITED ? this.total + this.overage - this.used : -1L;
    }

    private final long overage;
    private final String measurementUnit;
    private static final String STORAGE_KEY = "storage";
    private static final String DEVICE_KEY = "mobiles";
    private static final long UNLIMITED = -1L;
    public static final Quota.QuotaCompanion Companion = new Quota.QuotaCompanion((DefaultConstructorMarker) null);

    public Quota(long total, long used, long overage, String measurementUnit) {
        this.total = total;
        this.used = used;
        this.overage = overage;
        this.measurementUnit = measurementUnit;
    }

    /**
     * Default-argument constructor: mask bits 1, 2, 4 and 8 replace total, used, overage and unit
     * with -1, -1, 0 and an empty string.
     */
    public Quota(long total, long used, long overage, String measurementUnit, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? UNLIMITED : total,
                (mask & 2) != 0 ? UNLIMITED : used,
                (mask & 4) != 0 ? 0L : overage,
                (mask & 8) != 0 ? "" : measurementUnit);
    }

    /**
     * Mask 15 applies all four defaults, so the result is total -1, used -1, overage 0 and an
     * empty unit, not the zeros passed as arguments.
     */
    public Quota() {
        this(0L, 0L, 0L, (String) null, 15, (DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Quota) {
                Quota quota = (Quota) other;
                if (this.total == quota.total && this.used == quota.used && this.overage == quota.overage && Intrinsics.areEqual(this.measurementUnit, quota.measurementUnit)) {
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
        long value = this.total;
        // Each long folds its high 32 bits into the low ones, the same scheme as Long.hashCode,
        // before the fields are chained with multiplier 31.
        int totalHash = (int) (value ^ value >>> 32);
        value = this.used;
        int usedHash = (int) (value ^ value >>> 32);
        long overageValue = this.overage;
        int overageHash = (int) (overageValue ^ overageValue >>> 32);
        String unit = this.measurementUnit;
        return (((totalHash * 31 + usedHash) * 31 + overageHash) * 31 + (unit != null ? unit.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "Quota(total=" + this.total + ", used=" + this.used + ", overage=" + this.overage + ", measurementUnit=" + this.measurementUnit + ")";
    }

    public static final class QuotaCompanion {
        public final String getStorageKey() {
            return Quota.STORAGE_KEY;
        }

        public final String getDeviceKey() {
            return Quota.DEVICE_KEY;
        }

        public final long getUnlimited() {
            return Quota.UNLIMITED;
        }

        private QuotaCompanion() {
        }

        public QuotaCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
