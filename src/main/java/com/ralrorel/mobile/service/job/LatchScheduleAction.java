package com.ralrorel.mobile.service.job;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import kotlin.q;

final class LatchScheduleAction extends kotlin.x.d.k_2 implements kotlin.x.c.l {

    @Override
    public Object D(Object p1) {
        this.scheduleWithLatch((CountDownLatch) p1);
        return q.a;
    }

    public final void scheduleWithLatch(CountDownLatch latch) {
        kotlin.x.d.j_2.c(latch, "latch");
        SchedulerService.Companion sched = SchedulerService.Companion;
        sched.schedule(this.context, this.tag, this.chars, this.flag, new CountDownAction(latch));
    }

    LatchScheduleAction(Context context, String tag, char[] chars, boolean flag) {
        super(1);
        this.context = context;
        this.tag = tag;
        this.chars = chars;
        this.flag = flag;
    }

    final Context context;
    final String tag;
    final char[] chars;
    final boolean flag;
}
