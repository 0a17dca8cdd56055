/*
 * Keeps the scheduled backup, analyze, trigger, resume and check-protection works in line with the
 * current settings, destinations and resources. Most paths end in updateWorks, which is
 * synchronized and first reconciles backup works, then the check-protection work. startObserving,
 * setting changes, pauses and changed resource lists all feed into it. Manual backup and cancel
 * are wrapped in lazy Completables that block on a one-count latch until a Messenger callback
 * counts it down. All decisions read shared state from settingsInteractor, backupInfoMarker,
 * destinationManager and the scheduler's record of unfinished unique works.
 */
package com.ralrorel.mobile.service.backup;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Messenger;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.backup.control.DestinationBackupManager;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.backup.info.ContentUriRegistry;
import com.ralrorel.mobile.service.backup.info.MainThreadCallbackHandler;
import com.ralrorel.mobile.service.backup.info.MessengerRegistry;
import com.ralrorel.mobile.service.schedule.TriggerWorkerConfig;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;
import com.ralrorel.mobile.service.schedule.WorkConfigFactory;
import com.ralrorel.mobile.service.schedule.WorkScheduler;
import com.ralrorel.mobile.service.worker.workers.BackupWorkParams;
import com.ralrorel.mobile.service.worker.workers.WorkerConfig;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.ResourcesToBackupInfo;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.collections.MapsKt;

/**
 * Component that updates or creates works for backup, analyze and protection checks.
 */
public final class BackupWorkUpdater {
    private final StorageRepository backupStateWatcher;
    private final BackupInfoMarker backupInfoMarker;
    /**
     * Combined signal built in the constructor; it is exposed through getUpdates.
     */
    private final io.reactivex.Flowable<Unit> updates;
    private final DestinationRepository destinationManager;
    private final DestinationBackupManager backupWorkHandler;
    private final WorkConfigFactory configProducer;
    /**
     * Second input of the updates stream; updates emits nothing until this processor has emitted
     * at least once.
     */
    private final io.reactivex.processors.PublishProcessor<Unit> triggerProcessor;
    private final WorkScheduler workScheduler;
    private final DestinationSettings settingsInteractor;

    private final boolean isProtectionAllowed() {
        // Check protection may be scheduled only while the destination settings allow syncing now.
        return this.settingsInteractor.canSyncNow();
    }

    private final boolean shouldScheduleTrigger(FinishingWorkData data) {
        // A trigger work is scheduled when none is unfinished, or when the finishing work data
        // forces a reschedule for the trigger name. An already pending trigger is therefore kept
        // unless forced.
        return !this.workScheduler.isUniqueWorkNotFinished(UniqueWorkName.TRIGGER_BACKUP.getWorkName())
                || data.shouldForceReschedule(UniqueWorkName.TRIGGER_BACKUP.getWorkName());
    }

    private final void updateBackupWorks(FinishingWorkData data) {
        // Picks exactly one branch. With no active backups, continuous and analyze works are
        // cancelled. Otherwise continuous backup on API 24+ schedules a trigger, auto sync cancels
        // backups and schedules analyze, and anything else cancels all backup works.
        timber.log.Timber.d("Update backup or analyze works with FinishingWorkData: [" + data + ']');

        final List<BackupInfo> activeBackups = getActiveBackups();
        if (activeBackups.isEmpty()) {
            timber.log.Timber.i("Active backups is empty.");
            this.workScheduler.cancelContinuousBackupOrAnalyze();
            return;
        }

        // Continuous backup takes precedence over auto sync. Below API level 24 the continuous
        // branch is skipped even when the setting is on, so control falls to the auto-sync or
        // cancel branch.
        if (this.settingsInteractor.isContinuousBackup() && this.isAndroidNougatOrLater()) {
            this.scheduleTriggerWork(data, activeBackups);
        } else if (this.settingsInteractor.canAutoSync()) {
            this.disableBackup();
        } else {
            timber.log.Timber.i("No backup or analyze work applicable to schedule. Cancel all backup works.");
            this.workScheduler.cancelBackup();
        }
    }

    private final void scheduleCheckProtection() {
        // When protection is not allowed, nothing is scheduled here; cancelling is left to
        // cancelProtectionCheckIfNeeded.
        if (this.isProtectionAllowed()) {
            timber.log.Timber.i("Schedule Check Protection work");
            WorkScheduler.scheduleCheckProtectionDefault(
                    this.workScheduler,
                    false,
                    this.configProducer.createCheckProtectionConfig(),
                    1,
                    null);
        } else {
            timber.log.Timber.i("Skip scheduling Check Protection work");
        }

    }

    private final void updateMiscWorks(FinishingWorkData data) {
        timber.log.Timber.i("Update misc works with FinishingWorkData: [" + data + "].");

        // True when the work whose finish triggered this update is the check-protection work
        // itself.
        boolean isProtectionWork = data.matchesName(UniqueWorkName.CHECK_PROTECTION.getWorkName());
        // The check is rescheduled unless it was cancelled while it was the finishing work. A
        // cancellation that happened during any other update still falls through to
        // scheduleCheckProtection.
        if (this.cancelProtectionCheckIfNeeded(isProtectionWork)) {
            timber.log.Timber.i("Check Protection work is canceled during its execution.");
        } else {
            this.scheduleCheckProtection();
        }

    }

    /**
     * Updates works, using regular {@link FinishingWorkData} when bit 0 of {@code mask} is set.
     */
    public static void updateWorksDefault(BackupWorkUpdater updater, FinishingWorkData data, int mask, Object marker) {
        // Bit 0 of mask replaces data with a regular FinishingWorkData that has no finishing work
        // name, and marker is ignored. With mask 1 and null data, the call becomes a regular
        // update. With mask 0, the given data is used as is, and it must be non-null because
        // updateWorks dereferences it.
        if ((mask & 1) != 0) {
            data = new FinishingWorkData(null, false);
        }

        updater.updateWorks(data);
    }

    @SuppressLint({"CheckResult"})
    public final void startObserving() {
        // Handles the current state once in the background, then reacts to later changes of the
        // resources-to-backup list; the subscription result is not kept.
        timber.log.Timber.i("startUpdatingWorksOnDestinationItemChanges");

        /** Marks current backups as initial and updates works. */
        final class MarkInitialBackupsAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            /**
             * Marks the current backups as initial before the first regular update, so that update
             * sees the marked state.
             */
            public void runUpdate() {
                backupInfoMarker.markInitialBackups();
                updateWorksDefault(BackupWorkUpdater.this, null, 1, null);
            }

            @Override
            public Object invoke() {
                runUpdate();
                return Unit.INSTANCE;
            }

            MarkInitialBackupsAction() {
                super(0);
            }
        }

        // Runs off the calling thread, so startObserving returns before the first update finishes.
        BackgroundExecutor.INSTANCE.execute((kotlin.jvm.functions.Function0) (new MarkInitialBackupsAction()));

        // distinctUntilChanged drops repeated equal lists, and skip(1) drops the first distinct
        // emission, which the background action above already covers.
        backupStateWatcher
                .observeItems()
                .distinctUntilChanged()
                .skip(1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer() {
                    // The emitted list is not inspected; any change triggers the same full
                    // handling.
                    public final void accept(List<ResourcesToBackupInfo> items) {
                        onResourcesToBackupChanged();
                    }

                    @Override
                    public void accept(Object o) {
                        accept((List) o);
                    }
                });
    }

    /**
     * synchronized serializes updates arriving from the background executor, the io subscription,
     * setting changes and pauses, so their cancel and schedule calls do not interleave.
     */
    public final synchronized void updateWorks(FinishingWorkData data) {
        String msg;
        // The message is only for logging; a null finishing work name marks a regular update.
        if (data.getFinishingWorkName() == null) {
            msg = "regular";
        } else {
            msg = "with FinishingWorkData: [" + data + ']';
        }
        timber.log.Timber.d("updateWorks (" + msg + ')');

        // While updating is suspended globally, both the backup and the check-protection
        // reconciliation are skipped.
        if (WorkerConfig.Companion.isUpdatingSuspended()) {
            timber.log.Timber.i("Skip [updateWorks].");
        } else {
            // Backup works are reconciled before the check-protection work; both steps re-read the
            // active backups.
            this.updateBackupWorks(data);
            this.updateMiscWorks(data);
        }

    }

    private final boolean isAndroidNougatOrLater() {
        // True on API level 24 or newer; gates the trigger-work path.
        return Build.VERSION.SDK_INT >= 24;
    }

    private final boolean shouldDisableCheckProtection() {
        timber.log.Timber.d("Check disabling of Check Protection work with allow: [" + this.isProtectionAllowed() + " and active backups not empty: [" + !this.getActiveBackups().isEmpty() + ']');
        // The check-protection work must be off when protection is disallowed or when any
        // destination has an active backup. It is kept only while protection is allowed and no
        // backup is active.
        return !this.isProtectionAllowed() || !this.getActiveBackups().isEmpty();
    }

    private final boolean cancelProtectionCheckIfNeeded(boolean isCheckProtectionRunning) {
        if (this.shouldDisableCheckProtection()) {
            timber.log.Timber.i("Found the Check Protection work must be disabled. Cancel it");
            this.workScheduler.cancelCheckProtection();
            // Returns true only when the work was cancelled and the caller reports that the
            // check-protection work itself is finishing. Without a cancellation the result is
            // always false.
            return isCheckProtectionRunning;
        } else {
            return false;
        }
    }

    private final void resetCheckProtection() {
        // Cancelling first lets the new schedule replace the old one with a fresh config; if
        // protection is not allowed, the work simply stays cancelled.
        this.workScheduler.cancelCheckProtection();
        this.scheduleCheckProtection();
    }

    private final void disableBackup() {
        timber.log.Timber.i("Backup is off. Cancel all backup works.");
        this.workScheduler.cancelBackup();
        // After all backup works are cancelled, the analyze config is handed to the keep variant
        // of the check-protection scheduler.
        this.workScheduler.scheduleCheckProtectionKeep(this.configProducer.createAnalyzeBackupConfig());
    }

    private final void handleResourcesChange() {
        timber.log.Timber.i("On change in resources to backup.");

        // An after-settings-change backup is scheduled only when backups are not paused and
        // continuous backup is on.
        if (!this.backupInfoMarker.isBackupPaused() && this.settingsInteractor.isContinuousBackup()) {
            timber.log.Timber.i("On change in resources to backup. [1]");
            this.workScheduler.scheduleAfterSettingsChange(this.configProducer.createAfterSettingsChangeConfig());
        }

        // The trigger work is cancelled in every case, even when nothing was scheduled above.
        this.workScheduler.cancelTriggerBackup();
    }

    private final void scheduleTriggerWork(FinishingWorkData data, List<BackupInfo> activeBackups) {
        timber.log.Timber.i("Backup will be handled by a trigger work.");
        timber.log.Timber.d("Check an maybe schedule a trigger work with finishingWorkName: ["
                + data.getFinishingWorkName() + "], activeBackups: [" + activeBackups + ']');

        // Without URIs to observe, the trigger is cancelled unless the trigger work itself is the
        // finishing work. Scheduling below can still run, possibly with an empty URI set.
        if (!this.hasObservableUris(activeBackups)) {
            timber.log.Timber.i("There are no URIs to observe. Maybe cancel trigger work.");
            if (!data.matchesName(UniqueWorkName.TRIGGER_BACKUP.getWorkName())) {
                this.workScheduler.cancelTriggerBackup();
            }
        }

        if (this.shouldScheduleTrigger(data)) {
            timber.log.Timber.i("Schedule trigger work.");

            // The LinkedHashSet merges resource kinds across backups without duplicates and keeps
            // first-seen order. For example, two backups that both want the same kind add its URIs
            // only once.
            final Set catData = new LinkedHashSet();

            for (BackupInfo info : activeBackups) {
                kotlin.collections.CollectionsKt.addAll(catData, ResourceKind.Companion.kindsOf(info.getDesiredResources()));
            }

            Set resultSelectedUris = new LinkedHashSet();
            Map urisByDataType = ContentUriRegistry.getUrisByDataType();

            Iterator typeIterator = catData.iterator();

            while (typeIterator.hasNext()) {
                ResourceKind type = (ResourceKind) typeIterator.next();
                // MapsKt.getValue throws NoSuchElementException when a kind has no entry in the
                // registry map.
                kotlin.collections.CollectionsKt.addAll(resultSelectedUris, (Iterable) MapsKt.getValue(urisByDataType, type));
            }

            TriggerWorkerConfig triggerConfig = this.configProducer.createTriggerBackupConfig(resultSelectedUris);
            this.workScheduler.scheduleTriggerBackup(triggerConfig);
        }

    }

    /**
     * Whether the desired resources of the active backups have any content URIs to observe.
     */
    private final boolean hasObservableUris(List<BackupInfo> activeBackups) {
        // Builds the same kind-to-URI union as scheduleTriggerWork; only its emptiness is
        // returned.
        Set catData = new LinkedHashSet();
        Iterator iterator = activeBackups.iterator();

        while (iterator.hasNext()) {
            BackupInfo backup = (BackupInfo) iterator.next();
            kotlin.collections.CollectionsKt.addAll(catData, ResourceKind.Companion.kindsOf(backup.getDesiredResources()));
        }

        Set desiredUris = new LinkedHashSet();
        Map urisByDataType = ContentUriRegistry.getUrisByDataType();
        iterator = catData.iterator();

        while (iterator.hasNext()) {
            ResourceKind type = (ResourceKind) iterator.next();
            // A kind without a registry entry throws here instead of counting as having no URIs.
            kotlin.collections.CollectionsKt.addAll(desiredUris, (Iterable) MapsKt.getValue(urisByDataType, type));
        }

        boolean hasUris = !desiredUris.isEmpty();

        return hasUris;
    }

    private final List<BackupInfo> getActiveBackups() {
        // Collects one BackupInfo per destination, in repository order, for each destination whose
        // local storage has a stored, active info.
        Iterable<Destination> destinationList = this.destinationManager.getItems();
        List<BackupInfo> backupInfoList = new ArrayList<>();

        for (Destination destination : destinationList) {
            BackupInfo localStorageInfo = destination.getLocalStorage().find();
            // Destinations without stored info are skipped, as are inactive ones.
            if (localStorageInfo != null && localStorageInfo.isActive()) {
                backupInfoList.add(localStorageInfo);
            }
        }

        return backupInfoList;
    }

    /**
     * For each [UniqueWorkName] that corresponds to resumable work: get info if the work is finished,
     * then add it to a list if it's not finished.
     *
     * @return [UniqueWorkName] values update of which is needed.
     */
    private final List<UniqueWorkName> getOneTimeWorkers() {
        // Must run before the caller cancels backups, because it reads which resumable works are
        // still unfinished.
        timber.log.Timber.i("Get One Time Workers.");
        List<UniqueWorkName> registeredWork = new ArrayList<>();

        Iterator workIterator = WorkScheduler.Companion.getResumableWorkNames().iterator();

        while (workIterator.hasNext()) {
            UniqueWorkName workerName = (UniqueWorkName) workIterator.next();
            // Names come from the scheduler's list of resumable works; only those still unfinished
            // are kept for rescheduling.
            if (this.workScheduler.isUniqueWorkNotFinished(workerName.getWorkName())) {
                timber.log.Timber.d("Get One Time Workers. Add: [" + workerName + ']');
                registeredWork.add(workerName);
            }
        }

        return registeredWork;
    }

    /**
     * Cancel and recreate [UniqueWorkName] values that were registered at
     * the moment this method is executed. If some work was not registered already, its creation
     * is not performed.
     *
     * @param workerNames [UniqueWorkName] values update of which is needed. Used as filter: only workers
     * matching the provided [UniqueWorkName] values are updated.
     */
    private final void rescheduleOneTimeWorkers(List<? extends UniqueWorkName> workerNames) {
        // Each name is cancelled and scheduled again with a config freshly created by the factory.
        // Names not handled by the switch are only logged and stay cancelled.
        timber.log.Timber.i("Reschedule One Time Workers.");

        Iterator workIterator = workerNames.iterator();

        while (workIterator.hasNext()) {
            UniqueWorkName workerName = (UniqueWorkName) workIterator.next();
            timber.log.Timber.d("Reschedule work type: [" + workerName + ']');
            switch (workerName) {
                case RESUME_MANUAL_BACKUP_AFTER_PAUSE:
                    this.workScheduler.cancelResumeAfterPause();
                    this.workScheduler.scheduleResumeAfterPause(this.configProducer.createResumeAfterPauseConfig());
                    break;
                case RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION:
                    this.workScheduler.cancelResumeAfterInterruption();
                    this.workScheduler.scheduleResumeAfterInterruption(this.configProducer.createResumeAfterInterruptionConfig());
                    break;
                case AFTER_SETTINGS_CHANGE_BACKUP:
                    this.workScheduler.cancelAfterSettingsChange();
                    this.workScheduler.scheduleAfterSettingsChange(this.configProducer.createAfterSettingsChangeConfig());
                    break;
                default:
                    timber.log.Timber.e("Work type: [" + workerName + "] is not handled!");
            }
        }

    }

    /**
     * Nothing happens until the returned Completable is subscribed. The subscriber's thread then
     * blocks until the destination callback counts the latch down.
     */
    public final io.reactivex.Completable startDestinationBackup(final String destinationId, final char[] password, final boolean forceBackup) {
        final class ManualBackupAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public final void execute(CountDownLatch latch) {
                // The Messenger is registered, and its id travels in the work params, so the
                // backup work can reach this latch callback through the registry.
                int messengerId = MessengerRegistry.INSTANCE.register(new Messenger(new MainThreadCallbackHandler(new DestinationLatchCountDown(latch))));
                BackupWorkParams params = new BackupWorkParams(true, destinationId, password, forceBackup, messengerId);
                // The destination is marked as having an initial job started before the manual
                // backup work is scheduled.
                backupInfoMarker.markInitialJobStarted(destinationId, false);
                workScheduler.scheduleManualBackup(params, configProducer.createManualBackupConfig());
            }

            @Override
            public Object invoke(Object latch) {
                this.execute((CountDownLatch) latch);
                return Unit.INSTANCE;
            }

            ManualBackupAction() {
                super(1);
            }
        }

        // Lazy: the action runs once per subscription, each time with a new latch.
        return this.runWithLatch(new ManualBackupAction());
    }

    /**
     * Subscribing asks backupWorkHandler to cancel this destination's backup and blocks until its
     * Messenger callback counts the latch down.
     */
    public final io.reactivex.Completable queueDestinationSync(final String destinationId) {
        final class CancelBackupAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object latch) {
                this.execute((CountDownLatch) latch);
                return Unit.INSTANCE;
            }

            public final void execute(CountDownLatch latch) {
                // Unlike the manual backup, the Messenger is passed directly and is not registered
                // in MessengerRegistry.
                backupWorkHandler.cancelBackup(true, destinationId,
                        new Messenger(new MainThreadCallbackHandler(new ItemLatchCountDown(latch))));
            }

            CancelBackupAction() {
                super(1);
            }
        }

        return this.runWithLatch(new CancelBackupAction());
    }

    public final io.reactivex.Flowable<Unit> getUpdates() {
        // Emits Unit each time the storage changes or the trigger processor fires, once both have
        // emitted at least once.
        return this.updates;
    }

    public final void handlePause(PauseType pauseType, final String destinationId) {
        timber.log.Timber.d("Handle Pause or Cancellation with type: [" + pauseType + "] and destinationId: [" + destinationId + ']');

        // All backups are paused for every pause type, including NONE, which is only logged as
        // unexpected.
        backupInfoMarker.pauseAll(pauseType);
        switch (pauseType) {
            case NONE:
                timber.log.Timber.e("Pause of type: NONE");
                break;
            case SHORT:
            case LONG:
                // SHORT and LONG cancel the continuous or analyze work and schedule continuous
                // backup with the resume-after-pause config.
                this.workScheduler.cancelContinuousBackupOrAnalyze();
                this.workScheduler.scheduleContinuousBackup(this.configProducer.createResumeAfterPauseConfig());
                break;
            case STOP:
                this.workScheduler.cancelContinuousBackupOrAnalyze();
                // STOP also switches the continuous setting off, so the following update sees it
                // off and does not schedule a trigger.
                this.settingsInteractor.setContinuousBackup(false);
        }

        // Every pause type ends with a regular update of all works.
        updateWorksDefault(this, null, 1, null);
    }

    public final void onManualBackupFailed() {
        timber.log.Timber.i("onManualBackupFinishedUnsuccessfully");
        // Schedules a resume-after-interruption work with a fresh config.
        this.workScheduler.scheduleResumeAfterInterruption(this.configProducer.createResumeAfterInterruptionConfig());
    }

    public final void onManualBackupInterrupted() {
        timber.log.Timber.i("onManualBackupFinishedWithInterruption");
        // An interrupted manual backup gets a resume-after-interruption work only when no
        // resume-after-pause work is pending.
        if (this.isManualBackupNotPaused()) {
            timber.log.Timber.i("onManualBackupFinishedWithInterruption. [1]");
            this.onManualBackupFailed();
        }

    }

    private final boolean isManualBackupNotPaused() {
        timber.log.Timber.i("manualBackupWasNotPaused");
        // True when the resume-after-pause work is finished or absent.
        return !this.workScheduler.isUniqueWorkNotFinished(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE.getWorkName());
    }

    private final void onResourcesToBackupChanged() {
        timber.log.Timber.i("On [ResourcesToBackupInfo] changed.");

        // The current backups are marked as initial again on every change, before deciding
        // anything else.
        this.backupInfoMarker.markInitialBackups();
        // Resource-specific handling happens only when an incomplete backup exists and updating is
        // not suspended.
        if (this.backupInfoMarker.hasIncompleteBackup() && !WorkerConfig.Companion.isUpdatingSuspended()) {
            timber.log.Timber.i("On [ResourcesToBackupInfo] changed. [1]");
            this.handleResourcesChange();
        }

        // A regular update runs on every change, whether or not the branch above was taken.
        updateWorksDefault(this, null, 1, null);
    }

    private final io.reactivex.Completable runWithLatch(final kotlin.jvm.functions.Function1<? super CountDownLatch, Unit> latchAction) {
        // LatchCompletable calls latchAction with a new one-count latch and waits on it.
        // Completion follows the countdown, and any exception becomes onError.
        io.reactivex.Completable completable = io.reactivex.Completable.create(
                (io.reactivex.CompletableOnSubscribe) (new LatchCompletable(latchAction))
        );
        return completable;
    }

    /**
     * Handle backup or analyze works according to the [BackupSetting] provided to
     * explicit work configuration and scheduling.
     */
    public final void onSettingChanged(BackupSetting setting) {
        // Each setting resets only the works it affects; NOTIFICATION_* and ANALYZE_DATA skip the
        // full updateWorks pass.
        timber.log.Timber.d("On settings changed with setting: [" + setting + ']');

        List<UniqueWorkName> workers;
        switch (setting) {
            case CONTINUOUS_BACKUP:
                // Turning continuous backup off cancels the backup works before the marker state
                // is updated.
                if (!settingsInteractor.isContinuousBackup()) {
                    workScheduler.cancelBackup();
                }

                backupInfoMarker.updateAfterContinuousSettingsChange();
                // With continuous backup off but auto sync on, check protection is restarted
                // before the regular update.
                if (!settingsInteractor.isContinuousBackup() && settingsInteractor.canAutoSync()) {
                    resetCheckProtection();
                }

                updateWorksDefault(this, null, 1, null);
                break;
            case USE_WI_FI_ONLY:
            case BACKUP_ONLY_WHILE_CHARGING:
            case SAVE_POWER_MODE:
                // Unfinished resumable works are captured before cancelBackup, so only those are
                // recreated afterwards with configs built from the changed constraints.
                workers = getOneTimeWorkers();
                workScheduler.cancelBackup();
                rescheduleOneTimeWorkers(workers);
                updateWorksDefault(this, null, 1, null);
                break;
            case NOTIFICATION_PROTECTION_STATUS:
            case NOTIFICATION_NOT_PROTECTED:
                resetCheckProtection();
                break;
            case ANALYZE_DATA:
                backupInfoMarker.updateAfterContinuousSettingsChange();
                // The marker is refreshed before check protection is restarted, so the new check
                // sees the updated state.
                resetCheckProtection();
        }

    }

    public BackupWorkUpdater(WorkScheduler workScheduler, DestinationRepository destinationManager, DestinationSettings settingsInteractor, StorageRepository backupStateWatcher, BackupInfoMarker backupInfoMarker, DestinationBackupManager backupWorkHandler, WorkConfigFactory configProducer) {
        this.workScheduler = workScheduler;
        this.destinationManager = destinationManager;
        this.settingsInteractor = settingsInteractor;
        this.backupStateWatcher = backupStateWatcher;
        this.backupInfoMarker = backupInfoMarker;
        this.backupWorkHandler = backupWorkHandler;
        this.configProducer = configProducer;
        this.triggerProcessor = io.reactivex.processors.PublishProcessor.create();
        // combineLatest emits only after both the storage changes and the trigger processor have
        // emitted once, then again on each emission from either. UnitPairIgnorer collapses each
        // pair to Unit.
        this.updates = io.reactivex.Flowable.combineLatest(this.backupStateWatcher.observeChanges(), this.triggerProcessor, (io.reactivex.functions.BiFunction) UnitPairIgnorer.INSTANCE);
    }
}
