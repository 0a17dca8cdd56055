package com.ralrorel.mobile.ui2.settings

import com.ralrorel.mobile.destinations.Destination
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * This function gets first item from given list of active destination and disable it
 */
object FirstActiveItemDisabler : Function<List<Destination>, CompletableSource> {
  override fun apply(activeCloudItems: List<Destination>): Completable {
    // Only the first item is touched; an empty list or a null storageInfo disables nothing.
    val disabledStorage = activeCloudItems.firstOrNull()
    // disabling it sets its device's backup permission (the seat in the account) off
    disabledStorage?.storageInfo?.isUserAllowed(false)
    // Completes at once even when nothing was disabled, so the chain continues.
    return Completable.complete()
  }
}
