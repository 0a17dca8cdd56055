/*
 * Runs one backup work request from start to end. It takes destinations either from the manual
 * request or from all stored destinations, starts an asynchronous backup for each destination
 * chosen for backup, and waits on analysis for the others. It then records success or failure per
 * destination and may notify the user. handleWork drives runOperation, which calls
 * getDestinationsForParams, executeBackupOperation and markBackupAndAnalyze in that order, and
 * blocks until every started backup has reported back through a CountDownLatch. Meanwhile
 * cancelBackup writes cancellation flags that startBackupOperations and markBackupDestinations
 * read, and it waits on the in-flight Completables kept per destination.
 */
package com.ralrorel.mobile.service.backup.control

import android.os.Messenger
import com.ralrorel.mobile.App
import com.ralrorel.mobile.analysis.AnalysisSource
import com.ralrorel.mobile.backup.BackupController
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.exception.HttpResponseException
import com.ralrorel.mobile.exception.NetworkException
import com.ralrorel.mobile.exception.NoSuitableConnectionException
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker
import com.ralrorel.mobile.service.backup.info.BackupNotifier
import com.ralrorel.mobile.service.backup.info.MainThreadCallbackHandler
import com.ralrorel.mobile.service.worker.workers.BackupWorkParams
import com.ralrorel.mobile.service.worker.workers.WorkerConfig
import com.ralrorel.mobile.sync.SyncWorker
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Top level class that controls destinations operations initialization, cancellation and state setting.
 */
class DestinationBackupManager(
    private val destinationManager: DestinationRepository,
    private val settingsInteractor: DestinationSettings,
    private val analysisScheduler: AnalysisSource,
    private val backupInteractor: BackupController,
    private val notificationHelper: BackupNotifier,
    private val backupInfoMarker: BackupInfoMarker,
    private val backupScheduler: SyncWorker
) {
    /**
     * Cancellation that applies to every destination, set by cancelBackup when no id is given.
     * getCancellationType combines it with the per-destination entry through
     * CancellationType.resolve. It is replaced only by a type that hasHigherPriority, and
     * clearCancellationState resets it to null.
     */
    private var currentCancellationType: CancellationType? = null

    /**
     * Per-destination cancellation keyed by destination id. A manual run removes the entries for
     * its destinations first, so an earlier cancel of that destination does not skip a later
     * manual backup.
     */
    private val cancellationTypes = mutableMapOf<String, CancellationType>()

    /**
     * Completables of backups still in flight, per destination id. Each one is added before
     * backup2 is called and removed in its callback, so cancelBackup waits only on running
     * backups. An empty set can remain for an id after its backups finish.
     */
    private val backupCompletables = mutableMapOf<String, MutableSet<Completable>>()

    /**
     * Ids of destinations run by a manual request, filled in runOperation. A non-manual
     * cancelBackup leaves them out. markAnalyzed skips them, and markBackupDestinations skips them
     * on non-manual runs. Only onBackupWorkFinished clears this set.
     */
    private val cancelledDestinationIds = mutableSetOf<String>()

    /**
     * Starts one asynchronous backup per destination and returns without waiting.
     * backupCompletedSignal must be created with a count equal to destinations.size, because each
     * destination counts it down exactly once: here when skipped, or in its backup callback.
     */
    private fun startBackupOperations(
            destinations: List<Destination>,
            backupWorkParams: BackupWorkParams,
            backupCompletedSignal: CountDownLatch,
            failedItemIdsToFailureType: MutableMap<String, FailureType>
    ) {
        Timber.d("Start backup with params: [$backupWorkParams] and destinations to back up: [$destinations]")
        for (destination in destinations) {
            // Manual requests carry their own password. Other runs read the stored password for
            // the destination url, which may be null and is then passed on as null.
            val password = when {
                backupWorkParams.isManual -> backupWorkParams.password
                else -> destination.storage.getPassword(destination.url)?.toCharArray()
            }
            synchronized(this) {
                val cancellationType = getCancellationType(destination.id)
                // A manual cancel always skips the destination. A work-stop cancel skips only
                // non-manual runs, so a user-started backup still runs after the worker was
                // stopped. Skipped destinations keep the INTERMITTENT entry seeded by
                // runOperation.
                if (cancellationType == CancellationType.MANUAL || (cancellationType == CancellationType.WORK_STOP && !backupWorkParams.isManual)) {
                    Timber.w("Skip backup: cancellationType for id=${destination.id} is $cancellationType")
                    // Counting down for a skipped destination keeps the latch total right. Without
                    // it, executeBackupOperation would wait forever for a backup that never
                    // started.
                    backupCompletedSignal.countDown()
                    return@synchronized
                }

                // The subject never emits a value. ignoreElements turns it into a Completable that
                // finishes when the callback calls onComplete, which lets cancelBackup wait for
                // this backup.
                val signal = BehaviorSubject.create<Unit>()
                val backupCompletable = signal.ignoreElements()
                backupCompletables.getOrPut(destination.id) { mutableSetOf() }.add(backupCompletable)

                backupInteractor.backup2(
                        destination.id, password,
                        backupWorkParams.isForced
                ) { _, error ->
                    if (error == null) {
                        // Success removes the INTERMITTENT entry seeded in runOperation, so
                        // markBackupDestinations later finds null and marks the destination
                        // successful.
                        failedItemIdsToFailureType.remove(destination.id)
                    } else {
                        // isTransientError decides the type: a NetworkException gives
                        // INTERMITTENT, and an HttpResponseException with status 404 gives
                        // PERMANENT.
                        failedItemIdsToFailureType[destination.id] =
                                if (isTransientError(error)) FailureType.INTERMITTENT
                                else FailureType.PERMANENT
                    }
                    // The latch is counted down first, so executeBackupOperation can go on. The
                    // completable is completed next, releasing cancelBackup subscribers. Last, the
                    // completable is removed from the in-flight set under the lock, because
                    // cancelBackup reads that map from another thread.
                    backupCompletedSignal.countDown()
                    signal.onComplete()
                    synchronized(this@DestinationBackupManager) {
                        backupCompletables.getValue(destination.id).remove(backupCompletable)
                    }
                }
            }
        }
    }

    /**
     * Waits on each destination's analysis progress in turn, so the total wait is the sum of all
     * of them. This runs on the calling thread while the backups started just before carry on in
     * the background.
     */
    private fun analyzeDestinations(destinationsToAnalyze: List<Destination>) {
        Timber.d("Analyze destinations: [$destinationsToAnalyze]")
        for (destination in destinationsToAnalyze) {
            analysisScheduler.waitForProgress(destination.id).await()
            checkUnsyncedNotification(destination)
        }
    }

    /**
     *  Manual backups are always for 1 destinationItem.
     *  Get this destinationItem depending on [BackupWorkParams.destinationId]
     */
    private fun getDestinationsForParams(backupWorkParams: BackupWorkParams): Pair<List<Destination>, List<Destination>> {
        Timber.d("Get destinations with params: [$backupWorkParams] and isManualBackup: [${backupWorkParams.isManualBackup}]")
        // For a manual backup, destinationId must be set, or the !! throws. The analysis list is
        // then empty.
        return when {
            backupWorkParams.isManualBackup -> {
                val destination = destinationManager.findItem(backupWorkParams.destinationId!!)
                Pair(listOf(destination), emptyList())
            }

            else -> getContinuousBackupDestinations()
        }

    }

    /**
     * Splits the known destinations into the ones to back up and the ones to analyze.
     */
    private fun getContinuousBackupDestinations(): Pair<List<Destination>, List<Destination>> {
        Timber.i("Get Continuous Backup Destinations")
        val backupDestinations = mutableListOf<Destination>()
        val destinationsToAnalyze = mutableListOf<Destination>()
        // Destinations without backup info are dropped, as are those whose info says to skip.
        // canBackup and canAnalyze are settings-wide flags, not per-destination ones. While
        // canBackup is true, every remaining destination goes to backup and none goes to analysis.
        // When both are false, each remaining destination is only logged.
        for (destination in destinationManager.getAllItems()) {
            val backupInfo = destination.localStorage.getBackupInfo()
            if (backupInfo == null) {
                Timber.d("Destination item ${destination.id} doesn't exist anymore, skipping")
                continue
            }
            if (backupInfo.shouldSkipOperation) {
                Timber.w("Skipping operation for the destination item ${backupInfo.id} (first backup started: ${backupInfo.isFirstBackupStarted}, disabled: ${backupInfo.isDisabled}, start at: ${backupInfo.startAt})")
                continue
            }
            if (settingsInteractor.canBackup) {
                backupDestinations.add(destination)
                continue
            }
            if (settingsInteractor.canAnalyze) {
                destinationsToAnalyze.add(destination)
                continue
            }
            Timber.d("Skipping operation for the destination item ${backupInfo.id} (first backup started: ${backupInfo.isFirstBackupStarted}, disabled: ${backupInfo.isDisabled}, start at: ${backupInfo.startAt})")
        }
        return Pair(backupDestinations, destinationsToAnalyze)
    }

    /**
     * Removes and returns the previous per-destination type, or null if there was none. The global
     * type is left in place and still applies through getCancellationType.
     */
    @Synchronized
    private fun resetCancellationType(destinationId: String): CancellationType? = cancellationTypes.remove(destinationId)

    /**
     * Shows a notification about items not yet backed up for the destination, at most once a day.
     */
    @Synchronized
    private fun checkUnsyncedNotification(destination: Destination) {
        if (!settingsInteractor.canSyncOnWifi || App.isTestRun()) {
            Timber.v("Skip check notification about unsync state")
            return
        }

        val oldSyncState = settingsInteractor.lastTimeOfNotificationAboutUnsyncedState
        // -1 means no notification has been shown yet. Otherwise a full day must have passed: last
        // shown at 10:00 yesterday and now 09:59 gives 23h59m, so nothing is shown. The timestamp
        // changes only when a notification is actually shown, so a destination with nothing
        // pending does not start the one-day wait.
        if (oldSyncState == -1L || System.currentTimeMillis() - oldSyncState >= ONE_DAY_MILLIS) {
            val needSyncCount = destination.localStorage
                    .getBackupInfo()?.countResourcesToBackUp ?: 0L
            Timber.v("For destinationItem: $destination has $needSyncCount not saved items")
            if (needSyncCount > 0) {
                settingsInteractor.lastTimeOfNotificationAboutUnsyncedState = System.currentTimeMillis()
                notificationHelper.showUnsyncedNotification(destination)
            }
        }
    }

    @Synchronized
    private fun isCancelled(destinationId: String) = cancelledDestinationIds.contains(destinationId)

    /**
     * Connection failures and HTTP 5xx count as transient. Any other error is judged by its cause,
     * recursively. For example, an IllegalStateException wrapping an HttpResponseException with
     * status 503 is transient, while an error with no cause is permanent.
     */
    private fun isTransientError(error: Throwable): Boolean {
        return when (error) {
            is NoSuitableConnectionException,
            is NetworkException -> true
            is HttpResponseException -> error.statusCode >= 500
            else -> {
                val cause = error.cause
                cause != null && isTransientError(cause)
            }
        }
    }

    /**
     * Must run after executeBackupOperation, so that the failure map holds the backup outcomes.
     */
    private fun markBackupAndAnalyze(backupDestinations: List<Destination>,
                                     manualOperation: Boolean,
                                     failedItemIdsToFailureType: MutableMap<String, FailureType>,
                                     destinationsToAnalyze: List<Destination>) {
        Timber.i("Mark backup and analyze.")
        markBackupDestinations(backupDestinations, manualOperation, failedItemIdsToFailureType)
        markAnalyzed(destinationsToAnalyze)
    }

    private fun markBackupDestinations(backupDestinations: List<Destination>,
                                       manualOperation: Boolean,
                                       failedItemIdsToFailureType: MutableMap<String, FailureType>) {
        Timber.d("Mark backup destinations: [$backupDestinations], manualOperation[$manualOperation], failedItemIdsToFailureType: [$failedItemIdsToFailureType]")
        val now = System.currentTimeMillis()
        for (destination in backupDestinations) {
            val cancellationType = getCancellationType(destination.id)
            // && binds tighter than ||. Destinations cancelled manually are never marked. On
            // non-manual runs, destinations started by a manual request are left unmarked too.
            if (cancellationType == CancellationType.MANUAL || !manualOperation && isCancelled(destination.id)) {
                continue
            }
            // A work-stop cancel always counts as an intermittent failure, even if the backup
            // finished. Otherwise the map decides, and a missing entry means success. MANUAL never
            // reaches this point because the check above skips it.
            val failureType = if (cancellationType != null) {
                when (cancellationType) {
                    CancellationType.WORK_STOP -> FailureType.INTERMITTENT
                    else -> failedItemIdsToFailureType[destination.id]
                }
            } else {
                failedItemIdsToFailureType[destination.id]
            }
            if (failureType != null) {
                // now is read once before the loop, so every failure in this run gets the same
                // timestamp.
                backupInfoMarker.markOperationFailed(destination.id, now, manualOperation, failureType == FailureType.INTERMITTENT)
            } else {
                backupInfoMarker.markSuccessful(destination.id)
            }
        }
    }

    private fun markAnalyzed(destinationsToAnalyze: List<Destination>) {
        Timber.d("Mark analyze destinations: [$destinationsToAnalyze]")
        for (destination in destinationsToAnalyze) {
            // Analyzed destinations are marked successful unless their id was recorded by a manual
            // run.
            if (isCancelled(destination.id)) {
                continue
            }
            backupInfoMarker.markSuccessful(destination.id)
        }
    }

    private fun showBackupNotification(backedUpDestinations: List<Destination>) {
        Timber.d("Notify backup for destinations: [$backedUpDestinations]")
        // Nothing is shown when calculateUnsavedSize returns null.
        val unsyncedSize = calculateUnsavedSize(backedUpDestinations)
        unsyncedSize?.let {
            val strings = notificationHelper.createFinishBackupStrings(it)
            notificationHelper.showBackedUpNotification(strings)
        }
    }

    /**
     * Check if notification must be shown and calculate size.
     */
    private fun calculateUnsavedSize(backedUpDestinations: List<Destination>): Long? {
        // Sums provider.totalSize over the backed-up destinations. For example, two destinations
        // of size 0 give 0, so no notification is shown.
        val unsyncedSize = backedUpDestinations.sumByLong { it.provider.totalSize }
        // shown only for a non-empty size when enabled in settings and not in a test run
        val shouldShow = unsyncedSize > 0 && settingsInteractor.isEnableDataBackedUpNotification && !App.isTestRun()
        return if (shouldShow) unsyncedSize else null
    }

    private fun executeBackupOperation(
            backupDestinations: List<Destination>,
            params: BackupWorkParams,
            failedItemIdsToFailureType: MutableMap<String, FailureType>,
            destinationsToAnalyze: List<Destination>
    ) {
        // One count per backup destination. With an empty list the count is zero and await returns
        // at once.
        val backupCompletedSignal = CountDownLatch(backupDestinations.size)
        startBackupOperations(backupDestinations, params, backupCompletedSignal, failedItemIdsToFailureType)
        // Analysis runs on this thread while the backups proceed, so the two overlap.
        analyzeDestinations(destinationsToAnalyze)
        // Blocks until every backup has either been skipped or reported through its callback.
        backupCompletedSignal.await()
        showBackupNotification(backupDestinations)
    }

    /**
     * Updates information about backed up and analyzed destinations.
     * Shows backedUp notification with backup information.
     */
    private fun runOperation(backupWorkParams: BackupWorkParams) {
        val (backupDestinations, destinationsToAnalyze) = getDestinationsForParams(backupWorkParams)

        Timber.i("Running the operation triggered by $backupWorkParams. Destinations to back up: $backupDestinations, destinations to analyze: $destinationsToAnalyze")

        // For a manual run, the ids are recorded in cancelledDestinationIds and their
        // per-destination cancellation is removed, so an earlier cancel of the same destination
        // does not skip this run. A global cancel still applies.
        if (backupWorkParams.isManual) {
            cancelledDestinationIds.addAll(backupDestinations.map { it.id })
            Timber.i("For manual started operation must be reset cancellation flags")
            backupDestinations.forEach {
                val cancellationType = resetCancellationType(it.id)
                Timber.v("CancellationType for ${it.id} was $cancellationType")
            }
        }
        val backupFilterItemIds = backupDestinations.map { it.id }

        // Backup destinations that backupInteractor already has scheduled are not marked. Analysis
        // destinations are marked with the flag true instead of false.
        backupFilterItemIds
                .filter { !backupInteractor.isScheduled(it) }
                .forEach { backupInfoMarker.markInitialJobStarted(it, false) }

        destinationsToAnalyze
                .forEach { backupInfoMarker.markInitialJobStarted(it.id, true) }

        val failedItemIdsToFailureType = mutableMapOf<String, FailureType>()
        // Every backup destination starts as an intermittent failure. Only a successful callback
        // removes the entry, so a destination that is skipped stays failed.
        backupDestinations.forEach { failedItemIdsToFailureType[it.id] = FailureType.INTERMITTENT }

        executeBackupOperation(backupDestinations, backupWorkParams, failedItemIdsToFailureType, destinationsToAnalyze)
        // Runs only after executeBackupOperation has returned, that is, after every backup has
        // reported.
        markBackupAndAnalyze(backupDestinations, backupWorkParams.isManual, failedItemIdsToFailureType, destinationsToAnalyze)
    }

    @Synchronized
    private fun setGlobalCancellation(cancellationType: CancellationType) {
        Timber.i("Set all destination operations cancelled.")
        // Takes effect only while WorkerConfig allows cancellation, and only a type that
        // hasHigherPriority than the current global type replaces it.
        if (WorkerConfig.isCancellationAllowed && cancellationType.hasHigherPriority(currentCancellationType)) {
            Timber.i("Set all destination operations cancelled. [1]")
            currentCancellationType = cancellationType
        }
    }

    @Synchronized
    private fun setDestinationCancellation(destinationId: String, cancellationType: CancellationType) {
        Timber.i("Set destination operation cancelled.")
        // Same rule as the global setter, checked against this destination's current entry, which
        // may be null.
        if (WorkerConfig.isCancellationAllowed && cancellationType.hasHigherPriority(cancellationTypes[destinationId])) {
            Timber.i("Set destination operation cancelled. [1]")
            cancellationTypes[destinationId] = cancellationType
        }
    }

    /**
     * Either argument may be null. The per-destination and global types are combined into the one
     * type used for skip and failure decisions.
     */
    @Synchronized
    private fun getCancellationType(destinationId: String): CancellationType? = CancellationType.resolve(currentCancellationType, cancellationTypes[destinationId])

    /**
     * Starts backup and analysis operations. The operations are started concurrently.
     * Lists cancellation flags should be reset if the operation is started manually.
     */
    fun handleWork(params: BackupWorkParams) {
        Timber.d("handleWork with data: [$params]")
        runOperation(params)
    }

    /**
     * Cancellation state is cleared only when WorkerConfig.isCancellationAllowed is false.
     * Otherwise flags set during this run remain for the next one.
     */
    fun onBackupWorkFinished() {
        Timber.i("Clean up on backup work finished.")
        if (!WorkerConfig.isCancellationAllowed) {
            Timber.i("Clean up on backup work finished. [1]")
            cancelledDestinationIds.clear()
            clearCancellationState()
        }
    }

    @Synchronized
    private fun clearCancellationState() {
        cancellationTypes.clear()
        currentCancellationType = null
    }

    /**
     * Cancels the operations of one destination, or of all destinations when [destinationId] is null,
     * and notifies [messenger] once they have completed.
     */
    fun cancelBackup(cancelledManually: Boolean, destinationId: String?, messenger: Messenger) {
        synchronized(this) {
            Timber.d("Cancel backup - manual: [$cancelledManually], destinationItemId: [$destinationId]")
            // cancelledManually selects MANUAL; otherwise the cancel is a WORK_STOP.
            val cancellationType = if (cancelledManually) CancellationType.MANUAL else CancellationType.WORK_STOP

            synchronized(this) {
                // With no id, every destination with an entry in backupCompletables is targeted. A
                // non-manual cancel then drops destinations run by a manual request: keys {a, b}
                // with b manual gives {a}.
                var allKnownDestinations: Set<String> = destinationId?.let { setOf(it) }
                        ?: backupCompletables.keys
                if (cancellationType != CancellationType.MANUAL) {
                    allKnownDestinations -= cancelledDestinationIds
                }

                val cancelledAnalysis: Completable
                // The flag is set before the completables are collected, so backups started after
                // this point see it in startBackupOperations.
                if (destinationId != null) {
                    setDestinationCancellation(destinationId, cancellationType)
                    cancelledAnalysis = analysisScheduler.getProgress(destinationId)
                } else {
                    setGlobalCancellation(cancellationType)
                    cancelledAnalysis = analysisScheduler.getAllProgress()
                }
                allKnownDestinations.forEach {
                    backupScheduler.getChangeType(it)
                }
                // The sets are flattened into a list under the lock. With no running backups, only
                // the analysis progress is awaited.
                val allCompletables = allKnownDestinations.mapNotNull { backupCompletables[it] }.flatten()
                // The messenger is notified on the main thread once all these backups and the
                // analysis complete. If any of them fails, the merge ends with an error and no
                // message is sent. The subscription runs on the IO scheduler and is not kept, so
                // it cannot be disposed here.
                Completable.merge(allCompletables + cancelledAnalysis)
                        .doOnComplete { MainThreadCallbackHandler.send(messenger) }
                        .subscribeOn(Schedulers.io())
                        .subscribe()
            }
        }
    }

    companion object {
        /**
         * One day, 86,400,000 ms, used as the minimum gap between unsynced notifications.
         */
        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}

/**
 * The periodic protection check (J23, CheckProtectionWorker): while protection notifications are on, tells the user
 * that no backup protects the phone's data yet, or (with the unsynced-data notifications on), for each destination
 * that is backed up, that items are waiting to be backed up. (Kept in this file with the backup manager it belongs to; the works updater reschedules the check.)
 */
class ProtectionTask(
    private val settingsInteractor: DestinationSettings,
    private val destinationManager: DestinationRepository,
    private val notificationHelper: BackupNotifier
) {
    fun run() {
        // Returns before any repository access when canSyncNow is false.
        if (!settingsInteractor.canSyncNow()) {
            Timber.d("Protection notifications are off")
            return
        }
        // A destination counts as active only if its backup info exists and isActive returns true.
        // Destinations with no backup info are left out.
        val active = destinationManager.getAllItems().filter { it.localStorage.getBackupInfo()?.isActive() == true }
        if (active.isEmpty()) {
            Timber.i("No destination is backed up")
            // Shown only when no destination is active, and then no unsynced notifications follow.
            notificationHelper.showUntrackedNotification()
            return
        }
        // Only destinations with a positive count of resources to back up are notified, one
        // notification each. Unlike checkUnsyncedNotification, this path has no one-day limit.
        if (settingsInteractor.isEnableHasUnsyncedNotification()) {
            // the "data not backed up" notifications are on
            active.filter { (it.localStorage.getBackupInfo()?.countResourcesToBackUp ?: 0L) > 0 }
                .forEach { notificationHelper.showUnsyncedNotification(it) }
        }
    }
}

/** Dagger factory of [ProtectionTask], in the form of the generated ones (DaggerAppComponent also hands it the works updater). */
class ProtectionTaskFactory(
    private val settingsInteractorProvider: javax.inject.Provider<DestinationSettings>,
    private val destinationManagerProvider: javax.inject.Provider<DestinationRepository>,
    private val notificationHelperProvider: javax.inject.Provider<BackupNotifier>
) : dagger.internal.Factory<ProtectionTask> {
    /**
     * Every get builds a new ProtectionTask from the values the providers return at that moment.
     */
    override fun get() = ProtectionTask(settingsInteractorProvider.get(), destinationManagerProvider.get(),
        notificationHelperProvider.get())

    companion object {
        // The fourth provider is accepted and ignored. Only the first three reach the factory.
        @JvmStatic
        fun create(settingsInteractorProvider: javax.inject.Provider<DestinationSettings>,
                   destinationManagerProvider: javax.inject.Provider<DestinationRepository>,
                   notificationHelperProvider: javax.inject.Provider<BackupNotifier>,
                   @Suppress("UNUSED_PARAMETER") backupWorksManagerProvider: javax.inject.Provider<*>) =
            ProtectionTaskFactory(settingsInteractorProvider, destinationManagerProvider, notificationHelperProvider)
    }
}
