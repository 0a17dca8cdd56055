package com.ralrorel.mobile.ui2.backupdialogs

/**
 * Only the error's toString goes into the message, so no stack trace is logged.
 */
internal object ObserveJobsErrorLogger : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(error: Throwable) = timber.log.Timber.e("observeJobs $error")
}
