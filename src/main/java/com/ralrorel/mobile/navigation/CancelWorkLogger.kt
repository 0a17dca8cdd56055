/*
 * RxJava Consumer that ignores the Disposable it receives and logs a warning with the destination
 * id and pause type each time it is called.
 */
package com.ralrorel.mobile.navigation

import com.ralrorel.mobile.service.backup.PauseType

internal class CancelWorkLogger(private val destinationId: String,
                                private val pauseType: PauseType) : io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    override fun accept(disposable: io.reactivex.disposables.Disposable) {
        timber.log.Timber.w("cancelWork, destinationId: $destinationId, pauseType: $pauseType")
    }
}
