package com.ralrorel.mobile.service.job;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import kotlin.q;

final class LatchedCancelAction extends kotlin.x.d.k_2 implements kotlin.x.c.l {

    @Override
    public Object D(Object p1) {
        this.cancelWithLatch((CountDownLatch) p1);
        return q.a;
    }

    public final void cancelWithLatch(CountDownLatch latch) {
        kotlin.x.d.j_2.c(latch, "latch");
        SchedulerService.Companion sched = SchedulerService.Companion;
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
