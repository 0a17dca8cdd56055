package com.ralrorel.mobile.service.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobParameters;

import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.exception.OriginatingServer;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerServiceTest {
    /** Finishes each task at once with the error set for its id, or holds it until it is cancelled. */
    private static final class FakeRunner implements SchedulerService.TaskRunner {
        final List<String> runs = Collections.synchronizedList(new ArrayList<>());
        final List<String> cancelled = Collections.synchronizedList(new ArrayList<>());
        final Map<String, Throwable> errors = new ConcurrentHashMap<>();
        final Set<String> held = ConcurrentHashMap.newKeySet();
        final Map<String, Function2<String, Throwable, Unit>> running = new ConcurrentHashMap<>();

        @Override
        public void run(String id, char[] password, boolean force, Function2<String, Throwable, Unit> onFinished) {
            runs.add(id);
            if (held.contains(id)) {
                running.put(id, onFinished);
            } else {
                onFinished.invoke("test", errors.get(id));
            }
        }

        @Override
        public void cancel(String id) {
            cancelled.add(id);
            Function2<String, Throwable, Unit> onFinished = running.remove(id);
            if (onFinished != null) {
                onFinished.invoke("test", new CancelException());
            }
        }
    }

    private final FakeRunner runner = new FakeRunner();

    @Before
    public void setUp() {
        new SchedulerService(runner); // becomes the instance that the Companion (the jobs) use
    }

    private static HttpResponseException httpError(int code) {
        return new HttpResponseException(OriginatingServer.MOBILE, Response.error(code, ResponseBody.create(null, "{}")));
    }

    /** Runs the task now and waits until it has finished, as the backup jobs do. */
    private static void schedule(String id) {
        assertTrue(Completable.create(new LatchAwaitEmitter(new LatchScheduleAction(null, id, null, false)))
                .blockingAwait(10, TimeUnit.SECONDS));
    }

    private List<String> runJob() throws InterruptedException {
        int before = runner.runs.size();
        CountDownLatch finished = new CountDownLatch(1);
        JobParameters params = new JobParameters(null, null, 7, null, null, null, 0, false, false, false, null, null, null);
        SchedulerService.Companion.startJob(null, params, new CountDownAction(finished));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        return new ArrayList<>(runner.runs.subList(before, runner.runs.size()));
    }

    @Test
    public void onlyTasksThatFailedIntermittentlyAreRunAgainByTheNextJob() throws Exception {
        runner.errors.put("network", new NetworkException(OriginatingServer.MOBILE, "timeout", null));
        runner.errors.put("server", new RuntimeException("wrapped", httpError(503)));
        runner.errors.put("offline", new NoSuitableConnectionException("no Wi-Fi"));
        runner.errors.put("client", httpError(404));
        runner.errors.put("broken", new IllegalStateException("bug"));
        for (String id : List.of("network", "server", "offline", "client", "broken", "fine")) {
            schedule(id);
        }

        assertEquals(List.of("network", "server", "offline"), runJob());

        runner.errors.remove("network");
        runner.errors.put("server", httpError(400));
        assertEquals(List.of("network", "server", "offline"), runJob());
        assertEquals(List.of("offline"), runJob());

        runner.errors.clear();
        assertEquals(List.of("offline"), runJob());
        assertEquals(List.of(), runJob());
    }

    private static void cancel(String id, boolean manual) throws InterruptedException {
        CountDownLatch cancelled = new CountDownLatch(1);
        SchedulerService.Companion.cancel(null, id, manual, new CountDownAction(cancelled));
        assertTrue(cancelled.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void cancelWaitsForTheRunningTaskAndOnlyAManualCancelDropsTheRetry() throws Exception {
        runner.errors.put("a", new NetworkException(OriginatingServer.MOBILE, "timeout", null));
        runner.errors.put("b", new NetworkException(OriginatingServer.MOBILE, "timeout", null));
        schedule("a");
        schedule("b");
        cancel("a", true);
        cancel("b", false); // the job scheduler stopping the jobs
        assertEquals(List.of(), runner.cancelled); // nothing was running
        assertEquals(List.of("b"), runJob());

        runner.held.add("c");
        TestObserver<Void> running = Completable.create(new LatchAwaitEmitter(new LatchScheduleAction(null, "c", null, false)))
                .subscribeOn(Schedulers.io()).test();
        for (int i = 0; i < 1000 && !runner.running.containsKey("c"); i++) {
            Thread.sleep(10);
        }
        assertFalse(running.await(100, TimeUnit.MILLISECONDS)); // waits for the task
        assertTrue(Completable.create(new LatchAwaitEmitter(new LatchedCancelAction(null, "c")))
                .blockingAwait(10, TimeUnit.SECONDS));
        assertEquals(List.of("c"), runner.cancelled);
        assertTrue(running.await(10, TimeUnit.SECONDS));
        running.assertComplete();
    }
}
