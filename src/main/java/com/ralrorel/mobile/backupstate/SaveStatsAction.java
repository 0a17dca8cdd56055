/*
 * Kotlin function object that, applied to a BackupInfo, stores the sum of the captured map's
 * values as the count of resources to back up and sets the update time to the current wall-clock
 * milliseconds.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.storage.BackupInfo;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SaveStatsAction extends Lambda<Unit> implements Function1<BackupInfo, Unit> {
    final Map stats;

    public final void writeStats(BackupInfo it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        it.setCountResourcesToBackUp(kotlin.collections.CollectionsKt.sumOfLong(stats.values()));
        it.setUpdateTime(System.currentTimeMillis());
    }

    @Override
    public Unit invoke(BackupInfo backupInfo) {
        writeStats(backupInfo);
        return Unit.INSTANCE;
    }

    SaveStatsAction(Map map) {
        super(1);
        stats = map;

    }
}
