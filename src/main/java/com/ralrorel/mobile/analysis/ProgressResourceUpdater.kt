/*
 * Acts as a function that, on each call, increments the progress end time, the statistic's finish
 * time and its transferred bytes by one each. It also sets the progress resource to the configured
 * type's kind.
 */
package com.ralrorel.mobile.analysis

import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.Statistic

internal class ProgressResourceUpdater(private val resourceType: ResourceType) :
        (OperationStatistics, Statistic) -> Unit {

    private fun updateProgress(progress: OperationStatistics, statistics: Statistic) {
        progress.endTime++
        progress.resource = resourceType.resourceKind
        statistics.finishTime++
        statistics.transferredBytes++
    }

    override fun invoke(progress: OperationStatistics, statistics: Statistic) {
        updateProgress(progress, statistics)
    }
}
