package com.ralrorel.mobile.unlink

import com.ralrorel.mobile.destinations.DestinationRepository
import io.reactivex.Completable
import timber.log.Timber

/**
 * Signs out of a destination (cloud account or paired computer) and forgets it: its sign-in is invalidated, then
 * the destination is removed from the linked ones. With [force] the destination is removed even when the sign-in
 * cannot be invalidated (e.g. the server cannot be reached).
 */
class DestinationUnlinker(private val destinationManager: DestinationRepository) {

    fun unlinkFromDestination(destinationId: String, force: Boolean): Completable = Completable.fromAction {
        val destination = destinationManager.findItem(destinationId)
        if (destination == null) {
            Timber.w("No destination %s to unlink", destinationId)
            return@fromAction
        }
        try {
            destination.localSettings.invalidate()
        } catch (e: Exception) {
            if (!force) {
                throw e
            }
            Timber.w(e, "Unlinking %s although its sign-in could not be invalidated", destinationId)
        }
        destinationManager.remove(destinationId)
    }
}
