/*
 * Holds the timing, error and per-resource Statistic entries of one operation, keyed by
 * ResourceKind in insertion order. Entries are added once through addStatistic or
 * getOrCreateStatistic. aggregate and getTotals fold them into totals for progress display, and
 * report hands the whole object to the ProcessController. Map access is synchronized on the
 * instance, while the scalar fields are volatile and set one by one.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class OperationStatistics {

    public enum OperationType {
        UNKNOWN,
        BACKUP,
        RESTORE,
        HASHES,
        ANALYZE,
        MIGRATION
    }

    private final OperationType type;
    private final ProcessController dashboard;
    /**
     * Guarded by this; insertion order decides which entry getFirstErrorStatistic returns and
     * whose source and message aggregate keeps.
     */
    private final LinkedHashMap<ResourceKind, Statistic> statistics = new LinkedHashMap<>();
    private volatile long startTime;
    private volatile long endTime;
    private volatile long duration;
    private volatile Throwable error;
    /**
     * Left out of equals and hashCode, though copy carries it over.
     */
    private volatile ResourceKind resource;

    public OperationStatistics(OperationType type, ProcessController dashboard) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(dashboard, "dashboard");
        this.type = type;
        this.dashboard = dashboard;
    }

    public final synchronized Statistic getFirstErrorStatistic() {
        for (Statistic statistic : statistics.values()) {
            // An entry counts as failed when its message is non-empty; the first such entry in
            // insertion order is returned.
            if (statistic.getMessage().length() > 0) {
                return statistic;
            }
        }
        return null;
    }

    public final ResourceKind getResource() {
        return this.resource;
    }

    /**
     * Compares by content, ignoring order: sizes must match and every key of the first map must be
     * in the second with an equal value. Example: {A=1,B=2} equals {B=2,A=1}.
     */
    public final <K, V> boolean equalsMaps(LinkedHashMap<K, V> map, LinkedHashMap<K, V> map2) {
        Intrinsics.checkParameterIsNotNull(map, "$this$equalsByData");
        Intrinsics.checkParameterIsNotNull(map2, "map2");
        if (map.size() != map2.size()) {
            return false;
        }
        Set<K> keys = map.keySet();
        Intrinsics.checkExpressionValueIsNotNull(keys, "keys");
        for (K key : keys) {
            if (!map2.containsKey(key)) {
                return false;
            }
            if (!Intrinsics.areEqual(map.get(key), map2.get(key))) {
                return false;
            }
        }
        return true;
    }

    public final Throwable getError() {
        return this.error;
    }

    public final OperationType getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, and the map's own hash does not depend on
        // order; resource is left out of both.
        int result = (((this.type.hashCode() * 31 + Long.valueOf(this.startTime).hashCode()) * 31
                + Long.valueOf(this.endTime).hashCode()) * 31 + Long.valueOf(this.duration).hashCode()) * 31;
        final Throwable error = this.error;
        return (result + (error != null ? error.hashCode() : 0)) * 31 + statistics.hashCode();
    }

    public final synchronized Statistic getOrCreateStatistic(ResourceKind resourceKind, Function0<Statistic> defaultValue) {
        Intrinsics.checkParameterIsNotNull(resourceKind, "resourceKind");
        Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");

        // getStatistic and addStatistic lock the same monitor, which Java allows re-entrantly, so
        // lookup and insert form one step and defaultValue runs only for an absent key.
        Statistic statistic = getStatistic(resourceKind);
        if (statistic == null) {
            statistic = defaultValue.invoke();
            addStatistic(resourceKind, statistic);
        }
        return statistic;
    }

    public final synchronized void addStatistic(ResourceKind resourceKind, Statistic statistic) {
        Intrinsics.checkParameterIsNotNull(resourceKind, "resourceKind");
        Intrinsics.checkParameterIsNotNull(statistic, "statistic");
        // A second registration for the same kind throws RuntimeException instead of replacing the
        // entry.
        if (statistics.get(resourceKind) != null) {
            throw new RuntimeException("The Statistic for " + resourceKind + " is already present");
        }
        statistics.put(resourceKind, statistic);
    }

    public final synchronized ProgressData aggregate() {
        ProgressData result = null;
        // Returns null, not an empty ProgressData, when there are no entries.
        if (!statistics.values().isEmpty()) {
            ProgressData progressData = new ProgressData();
            for (Statistic statistic : statistics.values()) {
                // Sums across entries: rate into sizeDone, startTime into sizeTotal,
                // transferredBytes into itemsDone and totalSize into itemsTotal; rates 3 and 5
                // give sizeDone 8.
                progressData.setSizeDone(progressData.getSizeDone() + statistic.getRate());
                progressData.setSizeTotal(progressData.getSizeTotal() + statistic.getStartTime());
                progressData.setItemsDone(progressData.getItemsDone() + statistic.getTransferredBytes());
                progressData.setItemsTotal(progressData.getItemsTotal() + statistic.getTotalSize());
                boolean hasMessage = statistic.getMessage().length() > 0;
                // Each entry with a message overwrites the message and item sizes set before it,
                // so the last such entry in order is the one reported.
                if (hasMessage) {
                    progressData.setMessage(statistic.getMessage());
                    progressData.setItemSizeDone(statistic.getSentBytes());
                    progressData.setItemSizeTotal(statistic.getProgress());
                }
                // Set on every pass, so the result carries the source of the last entry.
                progressData.setType(statistic.getSource());
            }
            result = progressData;
        }
        return result;
    }

    /**
     * Same sums as sizeDone and sizeTotal in aggregate, but an empty map gives (0, 0) instead of
     * null.
     */
    public final Pair<Long, Long> getTotals() {
        long sizeDone;
        long sizeTotal;
        synchronized (this) {
            sizeDone = 0L;
            sizeTotal = 0L;
            for (Statistic statistic : this.statistics.values()) {
                sizeDone += statistic.getRate();
                sizeTotal += statistic.getStartTime();
            }
            Unit unit = Unit.INSTANCE;
        }

        return new Pair<>(sizeDone, sizeTotal);
    }

    public final long getDuration() {
        return this.duration;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final synchronized Statistic getStatistic(ResourceKind resourceKind) {
        Intrinsics.checkParameterIsNotNull(resourceKind, "resourceKind");
        return statistics.get(resourceKind);
    }

    @Override
    public String toString() {
        // Times are read outside the lock; only the walk over entries is synchronized, each entry
        // adding its kind, byte and rate figures, plus message and item sizes when a message is
        // set.
        StringBuilder log = new StringBuilder();
        log.append("[");
        log.append(this.endTime);
        log.append(", ");
        log.append(this.duration);
        log.append("]");
        log.append(' ');
        synchronized (this) {
            for (Statistic stat : statistics.values()) {
                String statString = " " + stat.getKind() + ": [" + stat.getTransferredBytes() + "/" + stat.getTotalSize() + ", " + stat.getRate() + "/" + stat.getStartTime() + "]";
                log.append(statString);
                boolean hasMessage = stat.getMessage().length() > 0;
                String messageString;
                if (hasMessage) {
                    messageString = " " + stat.getMessage() + ":\n  " + stat.getSentBytes() + ", " + stat.getProgress();
                    log.append(messageString);
                }

            }
            Unit unit = Unit.INSTANCE;
        }

        String result = log.toString();
        Intrinsics.checkExpressionValueIsNotNull(result, "log.toString()");
        return result;
    }

    public final void setError(Throwable error) {
        this.error = error;
    }

    public final void setResource(ResourceKind resource) {
        this.resource = resource;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void report() {
        // Passes this live object, not a copy, to the controller.
        this.dashboard.dispatchProgress(this);
    }

    @Override
    public boolean equals(Object other) {
        boolean isStatistics = other instanceof OperationStatistics;
        if (isStatistics) {
            OperationType type = this.type;
            OperationStatistics that = (OperationStatistics) other;
            if (type == that.type && this.startTime == that.startTime && this.endTime == that.endTime && this.duration == that.duration && Intrinsics.areEqual(this.error, that.error) && equalsMaps(this.statistics, that.statistics)) {
                return true;
            }
        }
        return false;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final OperationStatistics copy() {
        // Scalars are copied first without the lock; only the entry copy is synchronized, and each
        // entry is rebuilt with the new object as its owner.
        OperationStatistics operationStatistics = new OperationStatistics(this.type, this.dashboard);
        operationStatistics.startTime = this.startTime;
        operationStatistics.endTime = this.endTime;
        operationStatistics.duration = this.duration;
        operationStatistics.error = this.error;
        operationStatistics.resource = this.resource;
        synchronized (this) {
            for (Map.Entry<ResourceKind, Statistic> entry : this.statistics.entrySet()) {
                operationStatistics.statistics.put(entry.getKey(), entry.getValue().copy(operationStatistics));
            }
        }
        return operationStatistics;
    }
}
