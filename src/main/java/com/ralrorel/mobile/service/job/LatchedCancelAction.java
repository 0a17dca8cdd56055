/*
 * One-argument function that cancels work for its tag through SchedulerService.cancel. It passes
 * true and a LatchReleaseAction, so the latch it receives is counted down when the cancel callback
 * runs. A caller can therefore block on the latch until cancellation finishes.
 */
package com.ralrorel.mobile.service.job;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

final class LatchedCancelAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    @Override
    public Object invoke(Object p1) {
        this.cancelWithLatch((CountDownLatch) p1);
        return Unit.INSTANCE;
    }

    public final void cancelWithLatch(CountDownLatch latch) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(latch, "latch");
        SchedulerService.Companion sched = SchedulerService.Companion;
        // Unlike JobRunner.onStopJob, which passes false and no callback, this call supplies a
        // tag, true and a release callback.
        sched.cancel(this.context, this.tag, true, new LatchReleaseAction(latch));
    }

    LatchedCancelAction(Context context, String tag) {
        super(1);
        this.context = context;
        this.tag = tag;
    }

    final Context context;
    final String tag;
}
