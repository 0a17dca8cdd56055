package com.ralrorel.mobile.service.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Plans the JobScheduler jobs that JobRunner runs: periodic jobs that run again the backup tasks whose last run failed
 * intermittently (SchedulerService), the file jobs on an unmetered network and the mobile jobs on any network.
 */
public final class SchedulerHelper {

    /** The JobService that runs the jobs (named here so that the plan does not load the service). */
    static final String JOB_SERVICE = "com.ralrorel.mobile.service.job.JobRunner";

    static final long PERIOD_MILLIS = TimeUnit.HOURS.toMillis(1);

    private final Context context;

    public SchedulerHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Schedules the jobs again, as after a reboot or an update of the app (JobScheduler forgets them then).
     */
    public void rescheduleJobs() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (int id : JobIdRegistry.getFileJobIds()) {
            schedule(scheduler, id, JobInfo.NETWORK_TYPE_UNMETERED);
        }
        for (int id : JobIdRegistry.getMobileJobIds()) {
            schedule(scheduler, id, JobInfo.NETWORK_TYPE_ANY);
        }
    }

    private void schedule(JobScheduler scheduler, int id, int networkType) {
        JobInfo job = new JobInfo.Builder(id, new ComponentName(context, JOB_SERVICE))
                .setRequiredNetworkType(networkType)
                .setPeriodic(PERIOD_MILLIS)
                .build();
        int result = scheduler.schedule(job);
        timber.log.Timber.i("Job %d scheduled: %s", id, result == JobScheduler.RESULT_SUCCESS);
    }

    /**
     * Called when the tasks of job [jobId] have finished: true when none is left to run again, so the job ends
     * until its next period; false asks JobScheduler to run it again soon (its back-off).
     */
    public boolean onJobFinished(int jobId) {
        boolean done = !SchedulerService.hasRetries();
        timber.log.Timber.i("Job %d finished, tasks left to retry: %s", jobId, !done);
        return done;
    }
}
