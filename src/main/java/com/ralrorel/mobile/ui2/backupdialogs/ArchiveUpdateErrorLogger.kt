/*
 * Logs any archive-update error with its stack trace through Timber.
 */
package com.ralrorel.mobile.ui2.backupdialogs

internal object ArchiveUpdateErrorLogger : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(error: Throwable) = timber.log.Timber.e(error, "Update archives error")
}
