package com.ralrorel.mobile.async;

import com.ralrorel.mobile.restore.RestoreMode;
import com.ralrorel.mobile.restore.RestoreOptionData;
import com.ralrorel.mobile.restore.UiRestoreParams;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PendingItemsStore<T> {
    private final PublishSubject<Map<String, RestoreOptionData<T>>> changes;

    private final Map<String, RestoreOptionData<T>> pending = new HashMap();

    public PendingItemsStore() {
        PublishSubject<Map<String, RestoreOptionData<T>>> subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        this.changes = subject;
    }

    public final void schedule(String str, Set<? extends T> set, UiRestoreParams uiRestoreParams) {
        Intrinsics.checkParameterIsNotNull(str, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(set, "items");
        Intrinsics.checkParameterIsNotNull(uiRestoreParams, "uiRestoreParams");
        Map<String, RestoreOptionData<T>> map = this.pending;
        RestoreOptionData<T> restoreOptionData = (RestoreOptionData) map.get(str);
        if (restoreOptionData == null) {
            restoreOptionData = new RestoreOptionData<>();
            map.put(str, restoreOptionData);
        }
        Map<T, RestoreMode> scheduledItems = restoreOptionData.getScheduledMap();
        Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(set, 10)), 16));
        for (T next : set) {
            Pair pair = TuplesKt.to(next, new RestoreMode(uiRestoreParams.getSkipExisting(), uiRestoreParams.getSkipDeleted()));
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
        scheduledItems.putAll(linkedHashMap);
        this.changes.onNext(this.pending);
    }

    public final void publishChanges() {
        this.changes.onNext(this.pending);
    }

    public final Map<String, Map<T, RestoreMode>> snapshot() {
        Map<String, RestoreOptionData<T>> map = this.pending;
        Map linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(map.size()));
        Iterator<Map.Entry<String, RestoreOptionData<T>>> it = map.entrySet().iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (!hasNext) {
                break;
            }
            Map.Entry next = it.next();
            Object key = next.getKey();
            RestoreOptionData restoreOptionData = (RestoreOptionData) next.getValue();
            linkedHashMap.put(key, MapsKt.plus(restoreOptionData.getPendingItems(), restoreOptionData.getRetryItems()));
        }
        Map linkedHashMap2 = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            if (!((Map) entry.getValue()).isEmpty()) {
                linkedHashMap2.put(entry.getKey(), entry.getValue());
            }
        }
        return linkedHashMap2;
    }

    public final void selectDiscovered() {
        for (RestoreOptionData<T> restoreOptionData : this.pending.values()) {
            Map<T, RestoreMode> scheduledItems = restoreOptionData.getScheduledMap();
            Set<T> completedItems = restoreOptionData.getRestoredSet();
            restoreOptionData.getFailedSet().addAll(SetsKt.minus(scheduledItems.keySet(), completedItems));
        }
        this.changes.onNext(this.pending);
    }

    public final void selectAll() {
        for (RestoreOptionData<T> restoreOptionData : this.pending.values()) {
            Map<T, RestoreMode> scheduledItems = restoreOptionData.getScheduledMap();
            Set<T> completedItems = restoreOptionData.getRestoredSet();
            completedItems.addAll(SetsKt.minus(scheduledItems.keySet(), completedItems));
        }
        this.changes.onNext(this.pending);
    }

    public final void addItems(String str, Set<? extends T> set) {
        Intrinsics.checkParameterIsNotNull(str, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(set, "items");
        RestoreOptionData<T> restoreOptionData = this.pending.get(str);
        if (restoreOptionData != null) {
            restoreOptionData.getRestoredSet().addAll(set);
            this.changes.onNext(this.pending);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Nothing was scheduled for destination item ");
        sb.append(str);
        throw new IllegalStateException(sb.toString());
    }

    public final Flowable<Map<String, RestoreOptionData<T>>> asFlowable() {
        Flowable<Map<String, RestoreOptionData<T>>> flowable = this.changes.toFlowable(BackpressureStrategy.BUFFER);
        Intrinsics.checkExpressionValueIsNotNull(flowable, "publishSubject.toFlowabl\u2026kpressureStrategy.BUFFER)");
        return flowable;
    }

    public final void clear() {
        this.pending.clear();
        this.changes.onNext(this.pending);
    }
}
