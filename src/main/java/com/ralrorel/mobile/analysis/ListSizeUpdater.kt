/*
 * Acts as a function that, on each call, adds the list's size to the statistic's duration. The
 * progress argument is accepted but left unchanged.
 */
package com.ralrorel.mobile.analysis

import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.Statistic

internal class ListSizeUpdater(private val items: List<*>) : (OperationStatistics, Statistic) -> Unit {

    private fun updateSize(progress: OperationStatistics, statistics: Statistic) {
        statistics.duration += items.size
    }

    override fun invoke(progress: OperationStatistics, statistics: Statistic) {
        updateSize(progress, statistics)
    }
}
