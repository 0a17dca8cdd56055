package com.ralrorel.mobile.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.backupstate.OperationStatistics.OperationType;
import com.ralrorel.mobile.backupstate.ProcessController.ProcessState;
import com.ralrorel.mobile.backupstate.ProcessController.ProcessType;
import com.ralrorel.mobile.backupstate.ProcessController.ProgressTracker;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.server.ServerInfo;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.StorageRepository;

import java.net.URI;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;

public class StatusReporterTest {
    private static final String PATCH = "PATCH /bc/mobile_devices/ [Shard=eu-2]";
    private static final String POST = "POST /bc/mobile_devices/dev-1/status [Shard=eu-2]";

    private final TestScheduler time = new TestScheduler();
    private final Loopback server = new Loopback();
    private final AmsFakes.Dashboard dashboard = new AmsFakes.Dashboard();
    private final PublishProcessor<List<BackupInfo>> infos = PublishProcessor.create();

    public StatusReporterTest() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.on("GET /api/1/groups/self/backupconsole/", 200, "{'api_prefix':'/bc/','shard':'eu-2'}")
                .on("PATCH /bc/mobile_devices/", 200, "{'link':'dev-1/status','backupPermission':{'link':'p'}}")
                .on("POST /bc/mobile_devices/dev-1/status", 200, "{}")
                .on("DELETE /bc/mobile_devices/dev-1/", 200, "{}");
    }

    @After
    public void close() throws Exception {
        RxJavaPlugins.reset();
        server.close();
    }

    private StatusReporter reporter(DestinationType type) {
        PlatformUrlResolver platform = AmsFakes.platform(server.retrofit(), new AtomicReference<>(server.url("/")));
        AmsResolver ams = new AmsResolver(platform, new OkHttpClient(), server.retrofit(), new ServerInfoCallback() {
            @Override public void onServerInfo(ServerInfo serverInfo) { }
            @Override public void onServerUrl(URI url) { }
        });
        StorageRepository storage = AmsFakes.fake(StorageRepository.class,
                (name, args) -> name.equals("observeInfos") ? infos : null);
        return new StatusReporter("item-1", type, platform, ams, server.retrofit().create(DeviceApi.class), dashboard,
                storage, AmsFakes.DEVICE);
    }

    private static List<BackupInfo> backup() {
        return Collections.singletonList(new BackupInfo("item-1", "arch", 5L, "phone", "dev-1", 0,
                ResourceKind.toInt(EnumSet.of(ResourceKind.Contacts, ResourceKind.Photos)), true, 0L, "",
                "2024-05-01T10:00:00Z", true, 0L, 0L, 0L, FailureReason.UNKNOWN, 0L, false, 0, PauseType.NONE,
                LastOperationType.NONE, 0, null, false));
    }

    /** Starts a backup at 1 of 4 and lets the cloud sampling period (20 s) pass. */
    private void backupAtAQuarter() {
        infos.onNext(backup());
        dashboard.trackers.onNext(new ProgressTracker(ProcessType.BACKUP, ProcessState.PROGRESS));
        dashboard.statistics.onNext(dashboard.progress(OperationType.BACKUP, 1, 4));
        time.advanceTimeBy(20, TimeUnit.SECONDS);
    }

    @Test
    public void runningBackupIsRegisteredThenResentEvery20s_sameStatusIsNotSentAgain_idleIsSentOnce() {
        reporter(DestinationType.CLOUD).start();
        backupAtAQuarter();

        assertEquals(1, server.matching(PATCH).size());
        String status = server.matching(PATCH).get(0);
        assertTrue(status, status.contains("\"rules\":[\"7C28061F-0B27-4C21-A448-B5E5CB4015E4\","
                + "\"D928B65A-A209-43E9-BDC5-3CB7F6276DA5\"]"));
        assertTrue(status, status.contains("\"encrypted\":true"));
        assertTrue(status, status.contains("\"id\":\"dev-1\",\"lastBackupTime\":\"2024-05-01T10:00:00Z\","
                + "\"progress\":25,\"state\":[\"backup\"],\"status\":\"ok\""));
        time.advanceTimeBy(40, TimeUnit.SECONDS);
        assertEquals(2, server.matching(POST).size());

        infos.onNext(backup());
        time.triggerActions();
        assertEquals(2, server.matching(POST).size());

        dashboard.trackers.onNext(new ProgressTracker(ProcessType.IDLE, ProcessState.IDLE));
        time.advanceTimeBy(60, TimeUnit.SECONDS);
        List<String> posts = server.matching(POST);
        assertEquals(3, posts.size());
        assertTrue(posts.get(2), posts.get(2).contains("\"state\":[]"));
    }

    @Test
    public void deviceWithoutBackupIsDeletedAndRegisteredAgainOnItsNextStatus_nothingIsSentWhenStopped() {
        StatusReporter reporter = reporter(DestinationType.CLOUD);
        reporter.start();
        backupAtAQuarter();
        infos.onNext(Collections.emptyList());
        assertEquals(1, server.matching("DELETE /bc/mobile_devices/dev-1/ [Shard=eu-2]").size());

        infos.onNext(backup());
        time.triggerActions();
        assertEquals(2, server.matching(PATCH).size());

        reporter.stop();
        int sent = server.requests.size();
        infos.onNext(Collections.emptyList());
        infos.onNext(backup());
        time.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void idleStatusReportRegistersTheDeviceThenPostsAtItsLink() {
        reporter(DestinationType.LOCAL).reportStatus();

        List<String> sent = server.requests.subList(1, server.requests.size());
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(PATCH) && sent.get(0).contains("\"progress\":0,\"state\":[],\"status\":\"unknown\""));
        assertEquals(sent.get(0).substring(PATCH.length()), sent.get(1).substring(POST.length()));
    }
}
