/*
 * Acts as a two-argument function over progress and a statistic. Each call adds the cursor's
 * current count to two running totals, so repeated calls add it again.
 */
package com.ralrorel.mobile.analysis

import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.Statistic
import com.ralrorel.mobile.provider.ResourceCursor

internal class ItemCountUpdater(private val cursor: ResourceCursor<*>) : (OperationStatistics, Statistic) -> Unit {

    private fun updateCount(progress: OperationStatistics, statistic: Statistic) {
        // Read once, so both totals get the same value.
        val itemsInResource = cursor.count
        statistic.totalSize += itemsInResource
        progress.duration += itemsInResource
    }

    override fun invoke(progress: OperationStatistics, statistic: Statistic) {
        updateCount(progress, statistic)
    }
}
