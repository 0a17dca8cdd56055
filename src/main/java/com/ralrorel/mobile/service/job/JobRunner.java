/*
 * JobService entry point. It classifies each job id as a file job or a mobile job and counts it as
 * active in the matching shared counter. It then starts the work through SchedulerService.startJob
 * with a FinishJobAction, which later decrements that same counter and reports jobFinished.
 * onStartJob returns true because completion is reported asynchronously. Ids found in neither
 * registry return false and are never counted.
 */
package com.ralrorel.mobile.service.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.ralrorel.mobile.App;

import java.util.concurrent.atomic.AtomicInteger;

public final class JobRunner extends JobService {

    @Override public boolean onStartJob(JobParameters params) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(params, "params");
        SchedulerHelper schedulerHelper = App.Companion.getComponent().getSchedulerHelper();
        AtomicInteger counter;

        int jobId = params.getJobId();
        // An id present in both registries is treated as a file job, because that check is taken
        // first.
        boolean isFileJob = JobIdRegistry.getFileJobIds().contains(jobId);
        boolean isMobileJob = JobIdRegistry.getMobileJobIds().contains(jobId);

        if (isFileJob) counter = JobCounters.getFileJobCounter();
        else if (isMobileJob) counter = JobCounters.getMobileJobCounter();
        else {
            timber.log.Timber.e("Unknown job id=" + jobId);
            return false;
        }

        // The counter is incremented before the work starts, so even a job that finishes
        // immediately decrements from a count that included it. For example, with 2 file jobs
        // active, this returns 3.
        int activeJobsIncludingThisOne = counter.incrementAndGet();
        timber.log.Timber.i("Starting job " + params.getJobId() + ", active jobs including current: " + activeJobsIncludingThisOne);

        SchedulerService.Companion sched = SchedulerService.Companion;
        sched.startJob(this, params, new FinishJobAction(this, params, counter, schedulerHelper));

        return true;
    }

    @Override public boolean onStopJob(JobParameters params) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(params, "params");
        timber.log.Timber.v("Stopping job " + params.getJobId() + ", active jobs: " + JobCounters.getActiveFileJobs() + ", "
                + " " + JobCounters.getActiveMobileJobs());
        int jobId = params.getJobId();

        // Only file jobs cancel running work on stop; mobile jobs are left running. The cancel is
        // issued with a null tag and no completion callback.
        if (JobIdRegistry.getFileJobIds().contains(jobId)) {
            SchedulerService.Companion sched = SchedulerService.Companion;
            sched.cancel(this, null, false, null);
        }

        // Returning false tells JobScheduler not to reschedule the stopped job.
        return false;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        // Avoid resending the Intent if the service is killed after it returns from this method.
        return START_NOT_STICKY;
    }

}
