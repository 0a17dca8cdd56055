package com.ralrorel.mobile.service.job;

import android.app.job.JobParameters;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.q;

final class FinishJobAction extends kotlin.x.d.k_2 implements kotlin.x.c.a {

    @Override public Object invoke() {
        finishJob();
        return q.a;
    }

    public final void finishJob() {
        k.a.a.e("Finishing job " + parameters.getJobId());
        final int remaining = counter.decrementAndGet();

        f.a.d0.a.c().b(new PostFinishTask(this, remaining));
    }

    FinishJobAction(JobRunner jobRunner, JobParameters jobParameters, AtomicInteger atomicInteger,
            SchedulerHelper schedulerHelper) {
        super(0);
        this.runner = jobRunner;
        this.parameters = jobParameters;
        this.counter = atomicInteger;
        this.schedulerHelper = schedulerHelper;
    }

    final JobRunner runner;
    final JobParameters parameters;
    final AtomicInteger counter;
    final SchedulerHelper schedulerHelper;
}
