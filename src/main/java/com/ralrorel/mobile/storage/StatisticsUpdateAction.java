/*
 * Wraps a sync-state save as a Kotlin Function0 so that ThreadUtils.runInterruptibly can run it.
 * Its fields are read by StatisticsUpdateTask.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.ResourceType;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class StatisticsUpdateAction implements Function0<Unit> {
    final DestinationStatistics destinationStatistics;
    final Map<?, String> idsToServerItemIds;
    final ResourceType resourceType;
    final long uploaded;

    StatisticsUpdateAction(DestinationStatistics destinationStatistics, Map<?, String> idsToServerItemIds,
            ResourceType resourceType, long uploaded) {
        this.destinationStatistics = destinationStatistics;
        this.idsToServerItemIds = idsToServerItemIds;
        this.resourceType = resourceType;
        this.uploaded = uploaded;
    }

    public final void applyUpdate() {
        // Runs the task in one Room transaction, so upload marks and the size update are committed
        // together or rolled back together.
        destinationStatistics.getDatabase().runInTransaction(new StatisticsUpdateTask(this));
    }

    @Override
    public Unit invoke() {
        applyUpdate();
        return Unit.INSTANCE;
    }
}
