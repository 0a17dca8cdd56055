package com.ralrorel.mobile.service.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.model.TaskKey;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Runs the backup tasks of the JobScheduler generation: a task per key (destination id), started on demand or
 * by a job, tracked until it completes. A task whose last run failed intermittently is run again by the next job.
 */
public final class SchedulerService {
    public static final Companion Companion = new Companion();

    /**
     * Runs the task of one key and reports (label, error) when it has finished; cancel asks it to stop.
     */
    public interface TaskRunner {
        void run(String id, char[] password, boolean force, Function2<String, Throwable, Unit> onFinished);

        void cancel(String id);
    }

    private static SchedulerService instance;

    private final TaskRunner runner;

    private final Map<String, Set<Completable>> startedJobs = new LinkedHashMap<>();

    private final Set<String> retryIds = new LinkedHashSet<>();

    public SchedulerService(TaskRunner runner) {
        this.runner = runner;
        instance = this;
    }

    static Map<String, Set<Completable>> getStartedJobs(SchedulerService service) {
        return service.startedJobs;
    }

    /**
     * Whether some task's last run failed intermittently, so that the next job runs it again.
     */
    static boolean hasRetries() {
        SchedulerService service = instance;
        if (service == null) {
            return false;
        }
        synchronized (service) {
            return !service.retryIds.isEmpty();
        }
    }

    static boolean isIntermittentFailure(SchedulerService service, Throwable error) {
        if (error instanceof NoSuitableConnectionException || error instanceof NetworkException) {
            return true;
        }
        if (error instanceof HttpResponseException) {
            return ((HttpResponseException) error).getStatusCode() >= 500;
        }
        Throwable cause = error.getCause();
        return cause != null && isIntermittentFailure(service, cause);
    }

    private void start(List<String> ids, char[] password, boolean force, boolean foreground, Function0<Unit> onFinished) {
        CountDownLatch latch = new CountDownLatch(ids.size());
        Map<String, FailureKind> failures = new ConcurrentHashMap<>();
        for (String id : ids) {
            synchronized (this) {
                BehaviorSubject<Unit> signal = BehaviorSubject.create();
                Completable completable = signal.ignoreElements();
                startedJobs.computeIfAbsent(id, key -> new LinkedHashSet<>()).add(completable);
                runner.run(id, password, force, new TaskCompletionCallback(signal, completable, this, new TaskKey(id),
                        foreground, latch, password, force, failures));
            }
        }
        Schedulers.io().scheduleDirect(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                timber.log.Timber.w(e, "Interrupted while waiting for the tasks %s", ids);
                return;
            }
            synchronized (this) {
                for (String id : ids) {
                    if (failures.get(id) == FailureKind.INTERMITTENT) {
                        retryIds.add(id);
                    } else {
                        retryIds.remove(id);
                    }
                }
            }
            if (onFinished != null) {
                onFinished.invoke();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the task of the key [tag] now; [onFinished] runs once it has finished.
         */
        public final void schedule(Context context, String tag, char[] password, boolean force, Function0<Unit> onFinished) {
            instance.start(Collections.singletonList(tag), password, force, true, onFinished);
        }

        /**
         * Runs the tasks whose last run failed intermittently; [onFinished] runs once they have finished.
         */
        public final void startJob(JobService jobService, JobParameters params, Function0<Unit> onFinished) {
            SchedulerService service = instance;
            List<String> ids;
            synchronized (service) {
                ids = new ArrayList<>(service.retryIds);
            }
            timber.log.Timber.i("Job %d runs the tasks %s", params.getJobId(), ids);
            service.start(ids, null, false, false, onFinished);
        }

        /**
         * Stops the running task of [tag] (of every key when null); [onCancelled] runs once the stopped tasks have
         * completed. A manual cancel also drops the retry of the task.
         */
        public final void cancel(Context context, String tag, boolean manual, Function0<Unit> onCancelled) {
            SchedulerService service = instance;
            List<Completable> running = new ArrayList<>();
            synchronized (service) {
                Collection<String> ids = tag != null ? Collections.singletonList(tag) : new ArrayList<>(service.startedJobs.keySet());
                for (String id : ids) {
                    if (manual) {
                        service.retryIds.remove(id);
                    }
                    Set<Completable> jobs = service.startedJobs.get(id);
                    if (jobs != null && !jobs.isEmpty()) {
                        running.addAll(jobs);
                        service.runner.cancel(id);
                    }
                }
            }
            Completable.merge(running).subscribeOn(Schedulers.io()).subscribe(() -> {
                if (onCancelled != null) {
                    onCancelled.invoke();
                }
            });
        }
    }
}
