/*
 * Reactive Action that, each time it runs, writes a warning-level log line saying the manual
 * backup is finished.
 */
package com.ralrorel.mobile.navigation

internal object BackupFinishedLogger : io.reactivex.functions.Action {
    override fun run() {
        timber.log.Timber.w("Manual backup is finished")
    }
}
