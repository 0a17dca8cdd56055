/*
 * Runs the onboarding logic behind ScreenCallbacks. startFlow either sends a migration cancel or
 * starts a background check of the shared destinationManager's items. A continue click then waits
 * for that background check to end, runs its own check and passes the result to the navigator.
 * Each background job is registered under a tag through addTaggedDisposable. hasActiveTask on that
 * tag blocks a second copy, and doFinally removes the tag when the job ends.
 */
package com.ralrorel.mobile.ui2.callbacks

import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.navigation.LoginGateNavigator
import com.ralrorel.mobile.service.MigrationService
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import com.ralrorel.mobile.util.EmptyOptional
import com.ralrorel.mobile.util.Result
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OnboardingPresenter : ViewStatePresenter<ScreenCallbacks, LoginGateNavigator>() {

    /**
     * Reads the value that newInstance put in arguments; it throws if the presenter was built any
     * other way.
     */
    private val fromWhere: FromWhere by lazy {
        arguments!!.getSerializable(FROM_WHERE) as FromWhere
    }

    init {
        setTag("OnboardingPresenter")

        // Injection runs in init, so destinationManager is usable before startFlow or
        // onContinueClicked.
        App.appComponent.inject(this)
    }

    fun onContinueClicked() {
        // Runs before the duplicate check, so a repeated click still leaves the button disabled.
        viewState.dismiss()

        //Prevent repeated clicks
        if (hasActiveTask(CHECK_DESTINATIONS_TAG)) {
            return
        }

        // The callable runs on the io scheduler, so the wait loop below never blocks the main
        // thread.
        val disposable = Single.fromCallable {
            //we should wait until destination is created
            while (hasActiveTask(SILENT_CREATING_DESTINATION_TAG))
                // Checks every 10 ms until the silent task's doFinally removes its tag. When
                // startFlow took the MIGRATION branch there is no such tag, and the loop exits at
                // once.
                Thread.sleep(10)

            filterDestinations("ContinueButton")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            //Task is already subscribed on and observed on
            .doFinally { removeAndDisposeTask(CHECK_DESTINATIONS_TAG) }
            .subscribe({ result ->
                navigator.handleLoginResult(result)
                // Unlocks with true here, while the silent path passes false.
                destinationManager.unlockChanges("ContinueButton", true)
            }, { error ->
                viewState.refresh()
                // Re-enables the continue button before the error is shown, so the user can retry.
                viewState.showError(error)
            })

        addTaggedDisposable(CHECK_DESTINATIONS_TAG, disposable)
    }

    fun startFlow() {
        // The MIGRATION case only sends the cancel and starts no silent destination task.
        if (fromWhere == FromWhere.MIGRATION) {
            //Cancel migration
            MigrationService.Companion.sendCancel()
        } else {
            createDestinationSilently()
        }
    }

    private fun createDestinationSilently() {

        // A continue check is already running, so this call only disables the button again and
        // starts no second job.
        if (hasActiveTask(CHECK_DESTINATIONS_TAG))
            viewState.dismiss()
        else {
            //Prevent duplicate silently creating task
            if (hasActiveTask(SILENT_CREATING_DESTINATION_TAG))
                return

            //Try to create a new cloud destination
            val disposable = Single.fromCallable {
                filterDestinations("SilentCreating")
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { removeAndDisposeTask(SILENT_CREATING_DESTINATION_TAG) }
                .subscribe({ result ->
                    timber.log.Timber.v("Silent creating a new cloud destination: " + result.value)

                    // Unlocks only for a non-empty result; an EmptyOptional leaves
                    // destinationManager's lock as it is.
                    if (result !is EmptyOptional<*>)
                        destinationManager.unlockChanges("SilentCreating", false)

                }, { error -> timber.log.Timber.e(error) })
            addTaggedDisposable(SILENT_CREATING_DESTINATION_TAG, disposable)
        }
    }

    private fun filterDestinations(logTag: String): Result<Pair<DestinationItemFactory.DestinationStatus, Destination>> {
        val destinationList = destinationManager.getItems()
        // These three counts appear only in the log line below; they do not affect the returned
        // value.
        var acceptable = destinationList.filter { destination -> destination.accept(true) }.size
        var loggedInAndMigrating = destinationList.filter { destination -> destination.isEnabled || destination.isActive }.size
        var onlyMigrating = destinationList.filter { destination -> destination.isEnabled }.size

        timber.log.Timber.v("$logTag checking: full destinationList size: ${destinationList.size}, filtered by active size: $acceptable where logged in & migrating count: $loggedInAndMigrating only migrating count: $onlyMigrating")
        timber.log.Timber.v("fromWhere=${fromWhere}, isLockedDestinationsChanges=${destinationManager.isLocked()}")

        return if (fromWhere == FromWhere.MIGRATION && destinationManager.isLocked()) {
            EmptyOptional()
        } else EmptyOptional()
    }

    companion object {
        private const val FROM_WHERE = "from_where"
        private const val CHECK_DESTINATIONS_TAG = "CHECK_DESTINATIONS_TAG"
        private const val SILENT_CREATING_DESTINATION_TAG = "SILENT_CREATING_DESTINATION_TAG"

        /**
         * Stores fromWhere as a Serializable under FROM_WHERE, the key the lazy fromWhere reads
         * back.
         */
        fun newInstance(fromWhere: FromWhere): OnboardingPresenter {
            val args = Bundle()
            args.putSerializable(FROM_WHERE, fromWhere)

            val fragment = OnboardingPresenter()
            fragment.arguments = args

            return fragment
        }
    }
}
