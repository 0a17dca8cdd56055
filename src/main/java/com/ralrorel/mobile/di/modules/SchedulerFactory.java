/*
 * Dagger Factory with no provider inputs that returns SchedulerModule.provideNewThreadScheduler()
 * on each get(), null-checked by Preconditions. RxJava's Schedulers.newThread() hands back a
 * shared scheduler object that starts a new thread for each worker it creates.
 */
package com.ralrorel.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;

public final class SchedulerFactory implements Factory<Scheduler> {
    private final SchedulerModule module;

    public SchedulerFactory(SchedulerModule module) {
        super();
        this.module = module;
    }

    public static SchedulerFactory create(SchedulerModule module) {
        return new SchedulerFactory(module);
    }

    public static Scheduler provideInstance(SchedulerModule module) {
        return proxyProvideScheduler(module);
    }

    public static Scheduler proxyProvideScheduler(SchedulerModule instance) {
        return Preconditions.checkNotNull(instance.provideNewThreadScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Scheduler get() {
        return provideInstance(this.module);
    }
}
