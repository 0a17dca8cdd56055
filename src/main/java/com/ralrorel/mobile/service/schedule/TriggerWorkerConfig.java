/*
 * Value object with final fields that describes trigger-driven work: a work name, three backup
 * condition flags, update intervals, an initial delay and a set of Uris. Every value is fixed in
 * the constructor and read through getters. Equals and hashCode cover all seven fields, and they
 * delegate to TriggerUpdateIntervals, InitialTimeDelay and the Set for content comparison.
 */
package com.ralrorel.mobile.service.schedule;

import android.net.Uri;

import java.util.Set;

public final class TriggerWorkerConfig extends WorkerConfig {

    private final UniqueWorkName workType;
    /**
     * Both nested values are compared by content through their own equals, so separately built but
     * equal instances still match.
     */
    private final TriggerUpdateIntervals triggerUpdateIntervals;
    private final InitialTimeDelay initialTimeDelay;
    /**
     * The set is held by reference, not copied. Later changes to the caller's set change this
     * object's equality and hash, so the set must stay unchanged while the config sits in a
     * hash-based collection.
     */
    private final Set<Uri> triggerUris;

    private final boolean isBackupOnWifiOnly;
    private final boolean isBackupOnPowerOnly;
    private final boolean isBackupNoOnLowBattery;

    /**
     * The unchecked cast only relabels the element type; reads still yield Uri objects, because
     * every element is a Uri or a subtype of it.
     */
    @SuppressWarnings("unchecked")
    public TriggerWorkerConfig(UniqueWorkName workType, boolean isBackupOnWifiOnly,
                               boolean isBackupOnPowerOnly, boolean isBackupNoOnLowBattery,
                               TriggerUpdateIntervals triggerUpdateIntervals, InitialTimeDelay initialTimeDelay,
                               Set<? extends Uri> triggerUris) {
        // All four reference arguments are null-checked and throw before any field is assigned;
        // the flags are primitives.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workType, "workType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(triggerUpdateIntervals, "triggerUpdateIntervals");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initialTimeDelay, "initialTimeDelay");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(triggerUris, "triggerUris");
        this.workType = workType;
        this.isBackupOnWifiOnly = isBackupOnWifiOnly;
        this.isBackupOnPowerOnly = isBackupOnPowerOnly;
        this.isBackupNoOnLowBattery = isBackupNoOnLowBattery;
        this.triggerUpdateIntervals = triggerUpdateIntervals;
        this.initialTimeDelay = initialTimeDelay;
        this.triggerUris = (Set<Uri>) triggerUris;
    }

    public final InitialTimeDelay getInitialTimeDelay() {
        return initialTimeDelay;
    }

    public final TriggerUpdateIntervals getTriggerUpdateIntervals() {
        return triggerUpdateIntervals;
    }

    public final Set<Uri> getTriggerUris() {
        return triggerUris;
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
        if (!(other instanceof TriggerWorkerConfig)) return false;
        TriggerWorkerConfig that = (TriggerWorkerConfig) other;
        // Set equality follows the Set contract: the same elements in any order match, so a
        // HashSet and a LinkedHashSet holding the same Uris are equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(getWorkType(), that.getWorkType()) && isBackupOnWifiOnly == that.isBackupOnWifiOnly &&
                isBackupOnPowerOnly == that.isBackupOnPowerOnly &&
                isBackupNoOnLowBattery == that.isBackupNoOnLowBattery &&
                kotlin.jvm.internal.Intrinsics.areEqual(triggerUpdateIntervals, that.triggerUpdateIntervals) &&
                kotlin.jvm.internal.Intrinsics.areEqual(initialTimeDelay, that.initialTimeDelay) &&
                kotlin.jvm.internal.Intrinsics.areEqual(triggerUris, that.triggerUris);
    }

    @Override
    public int hashCode() {
        int result = getWorkType() != null ? getWorkType().hashCode() : 0;
        // Worked start: a name hash of 0 with flags false, true, true gives 0, 1, 32 before the
        // three nested hashes are folded in.
        result = 31 * result + (isBackupOnWifiOnly ? 1 : 0);
        result = 31 * result + (isBackupOnPowerOnly ? 1 : 0);
        result = 31 * result + (isBackupNoOnLowBattery ? 1 : 0);
        result = 31 * result + (triggerUpdateIntervals != null ? triggerUpdateIntervals.hashCode() : 0);
        result = 31 * result + (initialTimeDelay != null ? initialTimeDelay.hashCode() : 0);
        // A Set's hash is the sum of its element hashes, so this term also does not depend on
        // iteration order.
        result = 31 * result + (triggerUris != null ? triggerUris.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TriggerWorkerConfig(workType=" + getWorkType() + ", isBackupOnWifiOnly=" + isBackupOnWifiOnly +
                ", isBackupOnPowerOnly=" + isBackupOnPowerOnly + ", isBackupNoOnLowBattery=" + isBackupNoOnLowBattery +
                ", triggerUpdateIntervals=" + triggerUpdateIntervals + ", initialTimeDelay=" + initialTimeDelay +
                ", triggerUris=" + triggerUris + ")";
    }
}
