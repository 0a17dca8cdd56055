/*
 * One-argument function that receives a latch, such as the one LatchAwaitEmitter passes to its
 * action. It schedules work through SchedulerService.schedule using the stored context, tag, char
 * array and flag, plus a CountDownAction callback, so the awaiting thread unblocks when that
 * callback runs.
 */
package com.ralrorel.mobile.service.job;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

final class LatchScheduleAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    @Override
    public Object invoke(Object p1) {
        // The argument is cast to CountDownLatch; any other type fails with ClassCastException.
        this.scheduleWithLatch((CountDownLatch) p1);
        return Unit.INSTANCE;
    }

    public final void scheduleWithLatch(CountDownLatch latch) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(latch, "latch");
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
