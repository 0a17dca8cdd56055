/*
 * Turns backup config objects into WorkManager requests, enqueues them under the unique names from
 * UniqueWorkName, and cancels them by name or by tag. Each one-time schedule method builds
 * Constraints from the config's network, charging and battery flags and picks a worker class. It
 * then attaches input data, runs addTags and, for the delayed kinds, applyInitialDelay, and
 * enqueues the request with REPLACE. Periodic requests use KEEP or REPLACE instead. The only state
 * is the WorkManager instance obtained at construction.
 */
package com.ralrorel.mobile.service.schedule;

import android.content.Context;
import android.net.Uri;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.ralrorel.mobile.service.worker.workers.BackupWorkParams;
import com.ralrorel.mobile.service.worker.workers.CheckProtectionWorker;
import com.ralrorel.mobile.service.worker.workers.ContinuousBackupWorker;
import com.ralrorel.mobile.service.worker.workers.ManualBackupWorker;
import com.ralrorel.mobile.service.worker.workers.OneTimeBackupWorker;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public final class WorkScheduler {

    /**
     * This instance is created before resumableWorkNames is assigned during class initialization.
     * The getter reads the static field when called, so callers see the list once initialization
     * has finished.
     */
    public static final Companion Companion = new Companion(null);

    private final WorkManager workManager;

    public WorkScheduler(Context context) {
        // getInstance returns the process-wide WorkManager, so every WorkScheduler enqueues into
        // and cancels from the same queue.
        workManager = WorkManager.getInstance(context);
    }

    public final void cancelContinuousBackupOrAnalyze() {
        timber.log.Timber.d("Canceling: [" + WorkTag.CONTINUOUS_BACKUP_OR_ANALYZE.getTagName() + "]");
        // Matches requests under TRIGGER_BACKUP and ANALYZE_BACKUP, the two names whose tag lists
        // include this tag.
        workManager.cancelAllWorkByTag(WorkTag.CONTINUOUS_BACKUP_OR_ANALYZE.getTagName());
    }

    public final void cancelBackup() {
        timber.log.Timber.d("Canceling: [" + WorkTag.BACKUP.getTagName() + "]");
        // Every request tagged through addTags for the manual, trigger, resume and after-settings
        // names carries BACKUP, so this one call stops all of them together.
        workManager.cancelAllWorkByTag(WorkTag.BACKUP.getTagName());
    }

    public final void cancelCheckProtection() {
        timber.log.Timber.d("Canceling [" + UniqueWorkName.CHECK_PROTECTION.getWorkName() + "]");
        // Unlike the tag cancels above, cancelUniqueWork touches only the work under this exact
        // name and leaves other names running.
        workManager.cancelUniqueWork(UniqueWorkName.CHECK_PROTECTION.getWorkName());
    }

    public final void cancelAfterSettingsChange() {
        timber.log.Timber.d("Canceling [" + UniqueWorkName.AFTER_SETTINGS_CHANGE_BACKUP.getWorkName() + "]");
        workManager.cancelUniqueWork(UniqueWorkName.AFTER_SETTINGS_CHANGE_BACKUP.getWorkName());
    }

    public final void cancelResumeAfterInterruption() {
        timber.log.Timber.d("Canceling [" + UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION.getWorkName() + "]");
        workManager.cancelUniqueWork(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION.getWorkName());
    }

    public final void cancelResumeAfterPause() {
        timber.log.Timber.d("Canceling [" + UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE.getWorkName() + "]");
        workManager.cancelUniqueWork(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE.getWorkName());
    }

    public final void cancelTriggerBackup() {
        timber.log.Timber.d("Canceling [" + UniqueWorkName.TRIGGER_BACKUP.getWorkName() + "]");
        workManager.cancelUniqueWork(UniqueWorkName.TRIGGER_BACKUP.getWorkName());
    }

    /**
     * Blocks the calling thread until WorkManager returns the infos for the given name. A name
     * that was never enqueued yields an empty list and therefore false.
     */
    public final boolean isUniqueWorkNotFinished(String name) {
        ListenableFuture<List<WorkInfo>> workInfosFuture = workManager.getWorkInfosForUniqueWork(name);
        boolean notFinished = hasUnfinishedWork(workInfosFuture);
        timber.log.Timber.d("Is unique work: [" + name + "] not finished: [" + notFinished + "]");
        return notFinished;
    }

    public final void scheduleContinuousBackup(ManualBackupAfterPauseWorkerConfig config) {
        timber.log.Timber.d("Schedule:  [" + config.getWorkType() + "] with config: [" + config + "]");

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        // UNMETERED when the config asks for Wi-Fi only, otherwise any connected network.
        constraintsBuilder.setRequiredNetworkType(config.isBackupOnWifiOnly() ? NetworkType.UNMETERED : NetworkType.CONNECTED);
        constraintsBuilder.setRequiresCharging(config.isBackupOnPowerOnly());
        constraintsBuilder.setRequiresBatteryNotLow(config.isBackupNoOnLowBattery());
        Constraints constraints = constraintsBuilder.build();

        // Runs ContinuousBackupWorker. The unique name, tags and delay all come from
        // config.getWorkType() and config.getInitialTimeDelay().
        WorkRequest.Builder continuousBuilder = new OneTimeWorkRequest.Builder(ContinuousBackupWorker.class).setConstraints(constraints);

        // The single pair stores the unique name under WORK_NAME_KEY in the worker's input data.
        // The loop copies pairs into Data in a general way.
        Pair[] pairs = {kotlin.TuplesKt.to("WORK_NAME_KEY", config.getWorkType().getWorkName())};
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : pairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        Data data = dataBuilder.build();
        WorkRequest.Builder requestBuilder = continuousBuilder.setInputData(data);

        // The cast only narrows the raw builder type, because setInputData returns the same
        // OneTimeWorkRequest.Builder.
        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) requestBuilder;

        addTags(builder, config.getWorkType());
        // Tags and the delay must be set before build(). When the delay is disabled, nothing is
        // set, so an unpaused config may start as soon as its constraints hold.
        applyInitialDelay(builder, config.getInitialTimeDelay());

        // REPLACE cancels any pending or running request under the same name before enqueueing
        // this one, so repeated calls leave at most one request per name.
        workManager.enqueueUniqueWork(config.getWorkType().getWorkName(), ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) builder.build());
    }

    public final void scheduleCheckProtection(boolean keep, CheckProtectionWorkerConfig config) {
        timber.log.Timber.i("Schedule: [" + config.getWorkType() + "], with policy keep: [" + keep + "] and config: [" + config + "]");

        Class<CheckProtectionWorker> workerClass = CheckProtectionWorker.class;
        long interval = config.getInterval();
        TimeUnit unit = config.getIntervalTimeUnit();
        long flexInterval = config.getFlexInterval();
        TimeUnit unit1 = config.getFlexIntervalTimeUnit();

        // With the values from createCheckProtectionConfig, this gives a 7-day period in which the
        // worker may run during the last 4 hours.
        WorkRequest.Builder<PeriodicWorkRequest.Builder, PeriodicWorkRequest> builder =
                new PeriodicWorkRequest.Builder(workerClass, interval, unit, flexInterval, unit1);
        addTags(builder, config.getWorkType());

        // With KEEP, an existing periodic request under this name keeps its current schedule and
        // this config is ignored. With REPLACE, the old request is cancelled and the period starts
        // again from now.
        ExistingPeriodicWorkPolicy policy = keep ? ExistingPeriodicWorkPolicy.KEEP : ExistingPeriodicWorkPolicy.REPLACE;

        workManager.enqueueUniquePeriodicWork(config.getWorkType().getWorkName(), policy, builder.build());
    }

    public final void scheduleManualBackup(BackupWorkParams params, ManualBackupWorkerConfig config) {
        timber.log.Timber.d("Schedule:  [" + config.getWorkType() + " with config: [" + config + "]");

        // Only the network constraint is set here: there is no charging or battery condition and
        // no initial delay.
        NetworkType networkType = config.isBackupOnWifiOnly() ? NetworkType.UNMETERED : NetworkType.CONNECTED;
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(networkType);
        Constraints constraints = constraintsBuilder.build();

        WorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ManualBackupWorker.class)
                .setConstraints(constraints).setInputData(params.toWorkerDataObject());

        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) requestBuilder;

        addTags(builder, config.getWorkType());

        workManager.enqueueUniqueWork(config.getWorkType().getWorkName(), ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) builder.build());
    }

    public final void scheduleAfterSettingsChange(CheckBackupAfterSettingsChangeWorkConfig config) {
        timber.log.Timber.d("Schedule:  [" + config.getWorkType() + "] with config: [" + config + "]");

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(config.isBackupOnWifiOnly() ? NetworkType.UNMETERED : NetworkType.CONNECTED);
        constraintsBuilder.setRequiresCharging(config.isBackupOnPowerOnly());
        constraintsBuilder.setRequiresBatteryNotLow(config.isBackupNoOnLowBattery());
        Constraints constraints = constraintsBuilder.build();

        // Built the same way as scheduleContinuousBackup, but it runs ManualBackupWorker. Its name
        // carries BACKUP, so cancelBackup stops it as well as cancelAfterSettingsChange.
        WorkRequest.Builder continuousBuilder = new OneTimeWorkRequest.Builder(ManualBackupWorker.class).setConstraints(constraints);

        Pair[] pairs = {kotlin.TuplesKt.to("WORK_NAME_KEY", config.getWorkType().getWorkName())};
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : pairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        Data data = dataBuilder.build();
        WorkRequest.Builder requestBuilder = continuousBuilder.setInputData(data);

        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) requestBuilder;

        addTags(builder, config.getWorkType());
        applyInitialDelay(builder, config.getInitialTimeDelay());

        workManager.enqueueUniqueWork(config.getWorkType().getWorkName(), ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) builder.build());
    }

    /**
     * Always uses KEEP, so if work under the config's name already exists, this call changes
     * nothing, not even the interval. It runs CheckProtectionWorker under the name carried by the
     * config, which createAnalyzeBackupConfig sets to ANALYZE_BACKUP with an 8-hour period and a
     * 30-minute flex.
     */
    public final void scheduleCheckProtectionKeep(AnalyzeBackupWorkerConfig config) {
        timber.log.Timber.i("Schedule: [" + config.getWorkType() + " with config: [" + config + "]");

        Class<CheckProtectionWorker> workerClass = CheckProtectionWorker.class;
        long interval = config.getInterval();
        TimeUnit unit = config.getIntervalTimeUnit();
        long flexInterval = config.getFlexInterval();
        TimeUnit unit1 = config.getFlexIntervalTimeUnit();

        WorkRequest.Builder<PeriodicWorkRequest.Builder, PeriodicWorkRequest> builder =
                new PeriodicWorkRequest.Builder(workerClass, interval, unit, flexInterval, unit1);
        addTags(builder, config.getWorkType());

        workManager.enqueueUniquePeriodicWork(config.getWorkType().getWorkName(), ExistingPeriodicWorkPolicy.KEEP, builder.build());
    }

    public final void scheduleResumeAfterInterruption(ManualBackupAfterInterruptionWorkerConfig config) {
        timber.log.Timber.d("Schedule:  [" + config.getWorkType() + " with config: [" + config + "]");

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(config.isBackupOnWifiOnly() ? NetworkType.UNMETERED : NetworkType.CONNECTED);
        constraintsBuilder.setRequiresCharging(config.isBackupOnPowerOnly());
        constraintsBuilder.setRequiresBatteryNotLow(config.isBackupNoOnLowBattery());
        Constraints constraints = constraintsBuilder.build();

        // Runs OneTimeBackupWorker. Its name carries ONE_TIME_BACKUP, BACKUP and
        // CONTINUOUS_BACKUP, so cancelBackup reaches it.
        WorkRequest.Builder continuousBuilder = new OneTimeWorkRequest.Builder(OneTimeBackupWorker.class).setConstraints(constraints);

        Pair[] pairs = {kotlin.TuplesKt.to("WORK_NAME_KEY", config.getWorkType().getWorkName())};
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : pairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        Data data = dataBuilder.build();
        WorkRequest.Builder requestBuilder = continuousBuilder.setInputData(data);

        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) requestBuilder;

        addTags(builder, config.getWorkType());
        applyInitialDelay(builder, config.getInitialTimeDelay());

        workManager.enqueueUniqueWork(config.getWorkType().getWorkName(), ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) builder.build());
    }

    public final void scheduleResumeAfterPause(ManualBackupAfterPauseWorkerConfig config) {
        timber.log.Timber.d("Schedule:  [" + config.getWorkType() + " with config: [" + config + "]");

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(config.isBackupOnWifiOnly() ? NetworkType.UNMETERED : NetworkType.CONNECTED);
        constraintsBuilder.setRequiresCharging(config.isBackupOnPowerOnly());
        constraintsBuilder.setRequiresBatteryNotLow(config.isBackupNoOnLowBattery());
        Constraints constraints = constraintsBuilder.build();

        // Same steps and worker as scheduleResumeAfterInterruption. Only the unique name differs,
        // so each of the two can be replaced or cancelled on its own.
        WorkRequest.Builder continuousBuilder = new OneTimeWorkRequest.Builder(OneTimeBackupWorker.class).setConstraints(constraints);

        Pair[] pairs = {kotlin.TuplesKt.to("WORK_NAME_KEY", config.getWorkType().getWorkName())};
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : pairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        Data data = dataBuilder.build();
        WorkRequest.Builder requestBuilder = continuousBuilder.setInputData(data);

        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) requestBuilder;

        addTags(builder, config.getWorkType());
        applyInitialDelay(builder, config.getInitialTimeDelay());

        workManager.enqueueUniqueWork(config.getWorkType().getWorkName(), ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) builder.build());
    }

    public final void scheduleTriggerBackup(TriggerWorkerConfig config) {
        timber.log.Timber.i("Schedule:  [" + config.getWorkType() + " with config: [" + config + "]");

        TriggerUpdateIntervals updateIntervals = config.getTriggerUpdateIntervals();

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(config.isBackupOnWifiOnly() ? NetworkType.UNMETERED : NetworkType.CONNECTED);
        constraintsBuilder.setRequiresCharging(config.isBackupOnPowerOnly());
        constraintsBuilder.setRequiresBatteryNotLow(config.isBackupNoOnLowBattery());
        // The two values from TriggerUpdateIntervals share one time unit. With the factory's
        // values, both are minutes.
        constraintsBuilder.setTriggerContentMaxDelay(updateIntervals.getMaxDelay(), updateIntervals.getTimeUnit());
        constraintsBuilder.setTriggerContentUpdateDelay(updateIntervals.getUpdateDelayMin(), updateIntervals.getTimeUnit());

        for (Uri uri : config.getTriggerUris()) {
            // Passing true makes changes below each URI fire the trigger too. An empty set adds no
            // content trigger, which leaves only the other constraints and the delay.
            constraintsBuilder.addContentUriTrigger(uri, true);
        }

        // This is a one-time request, and nothing in this class enqueues it again after it runs.
        // Watching again after it finishes needs another scheduleTriggerBackup call.
        WorkRequest.Builder continuousBuilder = new OneTimeWorkRequest.Builder(ContinuousBackupWorker.class).setConstraints(constraintsBuilder.build());

        Pair[] pairs = {kotlin.TuplesKt.to("WORK_NAME_KEY", config.getWorkType().getWorkName())};
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : pairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        Data data = dataBuilder.build();
        WorkRequest.Builder requestBuilder = continuousBuilder.setInputData(data);

        WorkRequest.Builder builder = (OneTimeWorkRequest.Builder) requestBuilder;

        addTags(builder, config.getWorkType());
        applyInitialDelay(builder, config.getInitialTimeDelay());

        workManager.enqueueUniqueWork(config.getWorkType().getWorkName(), ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) builder.build());
    }

    // True if any of the returned work infos is not yet in a finished state.
    private final boolean hasUnfinishedWork(ListenableFuture<List<WorkInfo>> workInfos) {
        try {
            // get() waits for the future. If it throws ExecutionException or InterruptedException,
            // the loop is skipped and the method returns false, the same result as an empty list.
            List<WorkInfo> list = workInfos.get();
            timber.log.Timber.d("Work infos size: [" + list.size() + "]");
            for (WorkInfo workInfo : list) {
                timber.log.Timber.d("Work state: [" + workInfo.getState() + "]");
                WorkInfo.State state = workInfo.getState();
                // isFinished is true only for SUCCEEDED, FAILED and CANCELLED. The first info that
                // is ENQUEUED, RUNNING or BLOCKED returns true without checking the rest.
                if (!state.isFinished()) {
                    return true;
                }
            }
        } catch (ExecutionException | InterruptedException e2) {
        }
        return false;
    }

    private final void applyInitialDelay(WorkRequest.Builder<?, ?> builder, InitialTimeDelay delay) {
        timber.log.Timber.i("Set up initial delay if needed.");
        // The delay value is passed on unchanged. For example, a pause that ends 90,000 ms after
        // the config was built gives setInitialDelay(90000, MILLISECONDS).
        if (!delay.isEnabled()) {
            return;
        }
        timber.log.Timber.d("Set delay of: [" + delay + "]");
        builder.setInitialDelay(delay.getDelay(), delay.getTimeUnit());
    }

    private final void addTags(WorkRequest.Builder<?, ?> builder, UniqueWorkName workName) {
        // Adds each tag of the name as its string. These are the strings that cancelAllWorkByTag
        // in the cancel methods matches.
        for (WorkTag tag : workName.getTags()) {
            builder.addTag(tag.getTagName());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final List<UniqueWorkName> getResumableWorkNames() {
            return resumableWorkNames;
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


    /**
     * A read-only Kotlin list of three names, in this order, returned by
     * Companion.getResumableWorkNames.
     */
    private static final List<UniqueWorkName> resumableWorkNames = kotlin.collections.CollectionsKt.listOf(new UniqueWorkName[]{UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE, UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_INTERRUPTION, UniqueWorkName.AFTER_SETTINGS_CHANGE_BACKUP});

    /** scheduleCheckProtection with its default policy (replace) unless bit 1 of [mask] is clear. */
    public static void scheduleCheckProtectionDefault(WorkScheduler scheduler, boolean keep, CheckProtectionWorkerConfig config,
            int mask, Object marker) {
        // For example, mask 1 with keep true passes false and so gives REPLACE. Mask 0 passes keep
        // through, so keep true gives KEEP.
        scheduler.scheduleCheckProtection((mask & 1) != 0 ? false : keep, config);
    }
}
