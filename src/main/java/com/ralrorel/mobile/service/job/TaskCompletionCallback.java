/*
 * Two-argument callback invoked when a task finishes. It records or clears the task's failure kind
 * in a shared map, then counts down a latch and completes a BehaviorSubject so waiters can
 * proceed. Finally, holding the service's monitor, it removes its Completable from the service's
 * set of started jobs for that task id.
 */
package com.ralrorel.mobile.service.job;

import com.ralrorel.mobile.model.TaskKey;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

final class TaskCompletionCallback extends kotlin.jvm.internal.Lambda implements Function2 {

    public final void onFinished(String startedFromLabel, Throwable error) {
        // The first argument is only null-checked; its value is not used.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(startedFromLabel, "<anonymous parameter 0>");
        // Success clears any earlier failure for the key. A failure is stored as INTERMITTENT or
        // PERMANENT, depending on SchedulerService.isIntermittentFailure, and replaces any earlier
        // entry.
        if (error == null) {
            this.failures.remove(this.key.getId());
        } else {
            boolean intermit = SchedulerService.isIntermittentFailure(this.service, error);
            failures.put(key.getId(), intermit ? FailureKind.INTERMITTENT : FailureKind.PERMANENT);
        }

        // Waiters are released before the started-jobs cleanup below, so they may observe the
        // entry still present.
        this.latch.countDown();
        this.complete.onComplete();

        // The lock is the service instance, so any other code that changes the started-jobs map
        // must hold the same monitor.
        synchronized (this.service) {
            Map startedJobs = SchedulerService.getStartedJobs(this.service);
            // MapsKt.getValue throws NoSuchElementException when the id has no entry, so a set
            // must be registered for this key before the callback runs.
            Object jobs = MapsKt.getValue(startedJobs, this.key.getId());
            Set privJobs = (Set) jobs;
            privJobs.remove(this.disposable);
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        this.onFinished((String) p1, (Throwable) p2);
        return Unit.INSTANCE;
    }

    TaskCompletionCallback(io.reactivex.subjects.BehaviorSubject completable, io.reactivex.Completable emitter, SchedulerService service, TaskKey key,
            boolean foreground, CountDownLatch latch, char[] chars, boolean flag, Map failures) {
        super(2);
        this.complete = completable;
        this.disposable = emitter;
        this.service = service;
        this.key = key;
        this.latch = latch;
        this.failures = failures;
    }

    final io.reactivex.subjects.BehaviorSubject complete;
    final io.reactivex.Completable disposable;
    final SchedulerService service;
    final TaskKey key;
    final CountDownLatch latch;
    final Map failures;
}
