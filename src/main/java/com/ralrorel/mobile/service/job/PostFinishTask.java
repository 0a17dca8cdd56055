/*
 * Background step that asks the scheduler helper about the finished job, then posts a
 * NotifyFinishedTask to the main looper to report the result.
 */
package com.ralrorel.mobile.service.job;

import android.os.Handler;
import android.os.Looper;

final class PostFinishTask implements Runnable {

    @Override
    public final void run() {

        // Runs on the io scheduler thread chosen in FinishJobAction, so this call stays off the
        // main thread.
        boolean reschedule = action.schedulerHelper.onJobFinished(action.parameters.getJobId());

        // Report the result to the job scheduler on the main thread
        new Handler(Looper.getMainLooper()).post(new NotifyFinishedTask(this, reschedule));
    }

    PostFinishTask(FinishJobAction action, int remaining) {
        this.action = action;
        this.remaining = remaining;
    }

    final FinishJobAction action;
    final int remaining;
}
