/*
 * Provides RxJava's new-thread Scheduler, on which every worker created runs on a freshly started
 * thread.
 */
package com.ralrorel.mobile.di.modules;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class SchedulerModule {
    public final Scheduler provideNewThreadScheduler() {
        Scheduler scheduler = Schedulers.newThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "Schedulers.newThread()");
        return scheduler;
    }
}
