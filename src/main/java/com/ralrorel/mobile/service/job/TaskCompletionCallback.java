package com.ralrorel.mobile.service.job;

import com.ralrorel.mobile.model.TaskKey;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlin.q;
import kotlin.r.d0;
import kotlin.x.c.p;

final class TaskCompletionCallback extends kotlin.x.d.k_2 implements p {

    public final void onFinished(String startedFromLabel, Throwable error) {
        kotlin.x.d.j_2.c(startedFromLabel, "<anonymous parameter 0>");
        if (error == null) {
            this.failures.remove(this.key.getId());
        } else {
            boolean intermit = SchedulerService.isIntermittentFailure(this.service, error);
            failures.put(key.getId(), intermit ? FailureKind.INTERMITTENT : FailureKind.PERMANENT);
        }

        this.latch.countDown();
        this.complete.a();

        synchronized (this.service) {
            Map startedJobs = SchedulerService.getStartedJobs(this.service);
            Object jobs = d0.g(startedJobs, this.key.getId());
            Set privJobs = (Set) jobs;
            privJobs.remove(this.disposable);
        }
    }

    @Override
    public Object y(Object p1, Object p2) {
        this.onFinished((String) p1, (Throwable) p2);
        return q.a;
    }

    TaskCompletionCallback(f.a.e0.a completable, f.a.b_2 emitter, SchedulerService service, TaskKey key,
            boolean foreground, CountDownLatch latch, char[] chars, boolean flag, Map failures) {
        super(2);
        this.complete = completable;
        this.disposable = emitter;
        this.service = service;
        this.key = key;
        this.latch = latch;
        this.failures = failures;
    }

    final f.a.e0.a complete;
    final f.a.b_2 disposable;
    final SchedulerService service;
    final TaskKey key;
    final CountDownLatch latch;
    final Map failures;
}
