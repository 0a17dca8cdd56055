/*
 * Builds a Statistic that pairs a fixed resource kind with the restore task's progress, read anew
 * on every call.
 */
package com.ralrorel.mobile.restore

import com.ralrorel.mobile.backupstate.Statistic
import com.ralrorel.mobile.entity.ResourceKind

internal class ItemJobProvider(
    private val kind: ResourceKind,
    private val restoreTask: RestoreTask
) : Function0<Statistic> {
    override fun invoke() = Statistic(kind, restoreTask.progress)
}
