/*
 * Runs when a started job reports that it is done. It logs the job id, decrements the shared
 * active-job counter for the job's category, and hands the rest of the work to PostFinishTask on
 * the RxJava io scheduler, along with the count of jobs still active.
 */
package com.ralrorel.mobile.service.job;

import android.app.job.JobParameters;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

final class FinishJobAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    @Override public Object invoke() {
        finishJob();
        return Unit.INSTANCE;
    }

    public final void finishJob() {
        timber.log.Timber.i("Finishing job " + parameters.getJobId());
        // The decremented value is captured here and passed on, so the later log shows the count
        // at the moment this job finished.
        final int remaining = counter.decrementAndGet();

        // The scheduler helper call inside PostFinishTask runs on an io thread. Only the
        // jobFinished report goes back to the main thread.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new PostFinishTask(this, remaining));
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
