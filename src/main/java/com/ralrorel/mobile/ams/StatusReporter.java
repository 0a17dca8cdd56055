/*
 * Keeps the server's record of this device current with its backup state and progress. start
 * merges three RxJava streams: this device's backup entry from storage, the process tracker, and
 * the sampled completion percent. Each change becomes a DeviceStatus that is sent on the io
 * scheduler, the first time by a PATCH that returns the device's status link, then by POSTs to
 * that link. A separate stream deletes the device on the server when its backup entry disappears
 * and clears the stored link. stop pauses sending and clears both subscriptions, so start can be
 * called again.
 */
package com.ralrorel.mobile.ams;

import android.annotation.SuppressLint;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupOptions;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPlan;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceStatus;
import com.ralrorel.mobile.cloudinfrastructure.api.InclusionRules;
import com.ralrorel.mobile.cloudinfrastructure.api.SpecificParameters;
import com.ralrorel.mobile.cloudinfrastructure.api.SystemInfo;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.util.Result;
import com.ralrorel.mobile.util.UrlHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

/**
 * Reports a status of a device.
 */
public final class StatusReporter {

    /**
     * Matched against BackupInfo ids to find this device's own backup entry.
     */
    private final String deviceId;
    /**
     * Chooses how often the progress percent is sampled in start.
     */
    private final DestinationType backupType;
    private final PlatformUrlResolver platformResolver;
    private final AmsResolver amsResolver;
    private final DeviceApi statusReporterApi;
    private final ProcessController dashboard;
    private final StorageRepository backupStateWatcher;
    private final DeviceInfo deviceInfo;

    /**
     * Status link returned by the first PATCH; null means the next status must register the device
     * again through fetchStatusLink.
     */
    private URI devicesUrl;
    /**
     * When true, stream callbacks skip their network calls; start and stop flip it.
     */
    private final AtomicBoolean paused = new AtomicBoolean();
    /**
     * Holds both subscriptions made in start; clear disposes them but keeps the container
     * reusable.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public StatusReporter(String id, DestinationType type,
                          PlatformUrlResolver platformResolver, AmsResolver amsResolver,
                          DeviceApi statusReporterApi,
                          ProcessController dashboard, StorageRepository backupStateWatcher,
                          DeviceInfo device) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(platformResolver, "platformResolver");
        Intrinsics.checkParameterIsNotNull(amsResolver, "amsResolver");
        Intrinsics.checkParameterIsNotNull(statusReporterApi, "statusReporterApi");
        Intrinsics.checkParameterIsNotNull(dashboard, "dashboard");
        Intrinsics.checkParameterIsNotNull(backupStateWatcher, "backupStateWatcher");
        Intrinsics.checkParameterIsNotNull(device, "device");

        deviceId = id;
        backupType = type;
        this.platformResolver = platformResolver;
        this.amsResolver = amsResolver;
        this.statusReporterApi = statusReporterApi;
        this.dashboard = dashboard;
        this.backupStateWatcher = backupStateWatcher;
        deviceInfo = device;
    }

    /**
     * Builds a status from an optional backup, percent and process tracker; each null argument
     * falls back to an empty resource list, a progress of 0, or IDLE type and state.
     */
    private DeviceStatus buildStatus(BackupInfo backup, Integer progress, ProcessController.ProgressTracker info) {
        List<String> resources;
        if (backup != null) {
            // The backup's desired resource kinds are each mapped to their GUID string for the
            // inclusion rules.
            Iterable<ResourceKind> kinds = ResourceKind.Companion.fromInt(backup.getDesiredResources());
            Map<ResourceKind, String> guids = LabelMaps.getEntityGuids();
            // Sizes the list from the kinds when their count is known, otherwise with a capacity
            // of 10.
            resources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(kinds, 10));
            for (ResourceKind kind : kinds) {
                // Throws when a kind has no GUID
                resources.add(MapsKt.getValue(guids, kind));
            }
        } else {
            resources = CollectionsKt.emptyList();
        }

        // Both a missing tracker and a tracker with no type or state count as IDLE.
        ProcessController.ProcessType processType = info == null || info.getProcessType() == null
                ? ProcessController.ProcessType.IDLE : info.getProcessType();
        ProcessController.ProcessState processState = info == null || info.getProcessState() == null
                ? ProcessController.ProcessState.IDLE : info.getProcessState();

        // A label is added only when the map holds an entry for the type or state, so labels can
        // be empty.
        List<String> labels = new ArrayList<>();
        LabelMaps.addIfNotNull(labels, LabelMaps.getBackupActionNames().get(processType));
        LabelMaps.addIfNotNull(labels, LabelMaps.getErrorStatusNames().get(processState));

        // Without a backup the plan is unencrypted with no commit time, and an empty resource list
        // marks the status unknown instead of ok.
        return new DeviceStatus(
                new BackupPlan("Mobile backup",
                        new BackupOptions(backup != null && backup.getEncrypted(),
                                new SpecificParameters(new InclusionRules(resources)))),
                deviceInfo.getDeviceId(), backup != null ? backup.getCommitTime() : null,
                progress != null ? progress : 0, labels,
                resources.isEmpty() ? "unknown" : "ok",
                new SystemInfo("1.0", MapsKt.getValue(LabelMaps.getDeviceTypeNames(), deviceInfo.getDeviceEntity()),
                        deviceInfo.getModel(), deviceInfo.getName(), "Android",
                        deviceInfo.getManufacturer())
        );
    }

    private DeviceStatus buildIdleStatus() {
        return buildStatus(null, null, null);
    }

    /**
     * PATCHes the status to the devices link and resolves the returned link against that URL, so a
     * relative link ends up beneath the devices path.
     */
    private URI fetchStatusLink(DeviceStatus status, String consoleShard) {
        URI devicesUrl = amsResolver.getDevicesLink();
        String devicesUrlString = devicesUrl.toString();
        Intrinsics.checkExpressionValueIsNotNull(devicesUrlString, "devicesUrl.toString()");
        URI url = devicesUrl.resolve(RetryExecutor.executeCheckAndGetBody(
                statusReporterApi.patchDeviceStatus(devicesUrlString, status, consoleShard)).getLink());
        Intrinsics.checkExpressionValueIsNotNull(url, "devicesUrl.resolve(statusLinks.link)");
        return url;
    }

    /**
     * One-off blocking report of an idle status: PATCH it to get the status link, then POST the
     * same status there; the shard is fetched first because both calls need it.
     */
    public void reportStatus() {
        String shard = platformResolver.getBackupConsole().getSecond();

        DeviceStatus status = buildIdleStatus();

        URI url = fetchStatusLink(status, shard);
        String urlString = url.toString();
        Intrinsics.checkExpressionValueIsNotNull(urlString, "url.toString()");

        RetryExecutor.executeAndCheck(statusReporterApi.postDeviceStatus(urlString, status, shard));
    }

    @SuppressLint("CheckResult")
    public void start() {
        // Clears a pause left by stop; when the flag is already false nothing changes.
        paused.compareAndSet(true, false);

        Pair<Flowable<ProcessController.ProgressTracker>, Flowable<OperationStatistics>> flows =
                dashboard.observeProgress("StatusReporter");
        Flowable<ProcessController.ProgressTracker> progress = flows.getFirst();
        Flowable<OperationStatistics> statistics = flows.getSecond();

        // Cloud backups sample progress every 20 seconds, every other type every second.
        long backupStateInterval;
        switch (backupType) {
            case CLOUD:
                backupStateInterval = 20;
                break;
            default:
                backupStateInterval = 1;
                break;
        }

        // sample emits only the latest percent at the end of each period, and nothing until a
        // period has seen a value, which also holds back combineLatest below.
        Flowable<Integer> percentage = statistics.map(ProgressToPercent.INSTANCE).sample(backupStateInterval, TimeUnit.SECONDS);

        StorageRepository rep = backupStateWatcher;

        Flowable<Result<BackupInfo>> backupOptions =
                rep.observeInfos().map(new Function<List<BackupInfo>, Result<BackupInfo>>() {
                    @Override
                    public Result<BackupInfo> apply(List<BackupInfo> backupInfoList) {
                        Intrinsics.checkParameterIsNotNull(backupInfoList, "backupInfoList");
                        BackupInfo selfBackup = null;
                        for (BackupInfo backupInfo : backupInfoList) {
                            if (Intrinsics.areEqual(backupInfo.getId(), deviceId)) {
                                selfBackup = backupInfo;
                                break;
                            }
                        }
                        return RxUtilsKt.toOption(selfBackup);
                    }
                });

        // distinctUntilChanged then the filter let through only a change to no backup: a run of
        // present, empty, empty, present, empty fires twice, and a stream whose first entry is
        // empty fires at once.
        subscriptions.add(backupOptions
                .map(BackupOptionFilter.INSTANCE)
                .distinctUntilChanged()
                .filter(BooleanIdentityPredicate.INSTANCE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean it) {
                        // When paused the delete is skipped, but the stored link is still cleared
                        // below.
                        if (!paused.get()) {
                            try {
                                String anURI = amsResolver.getDevicesLink().resolve(deviceInfo.getDeviceId()).toString();
                                Intrinsics.checkExpressionValueIsNotNull(anURI, "amsResolver.getDevicesLink().re\u2026lve(device.id).toString()");
                                String url = UrlHelper.normalize(anURI);

                                // The device URL is the devices link resolved with the device id,
                                // normalized before the DELETE.
                                String shard = platformResolver.getBackupConsole().getSecond();

                                RetryExecutor.executeAndCheck(statusReporterApi.deleteDevice(url, shard));
                            } catch (Exception e) {
                                timber.log.Timber.e(String.valueOf(it));
                            }
                        }
                        // Clearing the link makes the next status register the device again with a
                        // PATCH.
                        synchronized (StatusReporter.this) {
                            devicesUrl = null;
                        }
                    }
                }));

        // combineLatest emits only once each of the three sources has emitted, then on every
        // change of any one, using the latest value of the others.
        Flowable<Result<DeviceStatus>> statuses = Flowable.combineLatest(backupOptions, progress, percentage, new Function3<Result<BackupInfo>, ProcessController.ProgressTracker, Integer, Result<DeviceStatus>>() {
            @Override
            public Result<DeviceStatus> apply(Result<BackupInfo> backupInfo, ProcessController.ProgressTracker processInfo, Integer progress) {
                Intrinsics.checkParameterIsNotNull(backupInfo, "backupInfo");
                Intrinsics.checkParameterIsNotNull(processInfo, "processInfo");
                Intrinsics.checkParameterIsNotNull(progress, "progress");

                // Result.map turns the device's own backup, with the latest tracker and percent,
                // into a status.
                return backupInfo.map(new Function1<BackupInfo, DeviceStatus>() {
                    @Override
                    public DeviceStatus invoke(BackupInfo it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        return buildStatus(it, progress, processInfo);
                    }
                });
            }
        });

        // Equal consecutive statuses are dropped; switchOnNext cancels the previous inner stream
        // when a new status arrives, ending any 20-second resend of an older status.
        subscriptions.add((io.reactivex.disposables.Disposable) Flowable.switchOnNext(statuses
                .distinctUntilChanged()
                .map(StatusToFlowable.INSTANCE))
                .observeOn(Schedulers.io())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<DeviceStatus>() {
                    @Override
                    public void onError(Throwable e) {
                        timber.log.Timber.e(e, "Error when listening to database changes");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(DeviceStatus deviceStatus) {
                        Intrinsics.checkParameterIsNotNull(deviceStatus, "deviceStatus");
                        if (paused.get()) {
                            return;
                        }
                        try {
                            String shard = platformResolver.getBackupConsole().getSecond();

                            synchronized (this) {

                                // The first status goes out with the PATCH that returns the link,
                                // so it is not also POSTed; later statuses are POSTed to the
                                // stored link.
                                if (devicesUrl == null) {
                                    devicesUrl = fetchStatusLink(deviceStatus, shard);
                                } else {
                                    RetryExecutor.executeAndCheck(statusReporterApi.postDeviceStatus(
                                            String.valueOf(devicesUrl), deviceStatus, shard));
                                }
                            }

                        } catch (Exception e) {
                            timber.log.Timber.e(e, "Unable to send the status");
                        }
                    }
                }));
    }

    public void stop() {
        dashboard.setMessage("StatusReporter");
        // Pause first, so callbacks still in flight skip their network calls while the
        // subscriptions are cleared.
        paused.compareAndSet(false, true);
        // clear disposes both subscriptions but, unlike dispose, lets a later start add new ones.
        subscriptions.clear();
    }

}
