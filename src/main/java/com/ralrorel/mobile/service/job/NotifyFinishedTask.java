/*
 * Main-thread step that reports a finished job to JobScheduler through jobFinished. It then logs
 * the outcome together with the active-job count captured when the job finished.
 */
package com.ralrorel.mobile.service.job;

final class NotifyFinishedTask implements Runnable {
    @Override
    public final void run() {
        String s = !reschedule ? "with rescheduling as a periodic job" : "without rescheduling";
        // jobFinished receives the negation of the helper's result. A true from onJobFinished
        // therefore means no reschedule, which matches the label chosen above.
        postTask.action.runner.jobFinished(postTask.action.parameters, !reschedule);
        timber.log.Timber.i("Finished job " + postTask.action.parameters.getJobId() + " (" + s + "), active jobs left: " + postTask.remaining);
    }

    NotifyFinishedTask(PostFinishTask task, boolean reschedule) {
        this.postTask = task;
        this.reschedule = reschedule;
    }

    final PostFinishTask postTask;
    final boolean reschedule;
}
