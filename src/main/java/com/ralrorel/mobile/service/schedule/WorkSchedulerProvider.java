/*
 * Dagger factory for WorkScheduler. get() reads the Context provider and constructs a new
 * WorkScheduler on each call, and each one obtains WorkManager from that context.
 */
package com.ralrorel.mobile.service.schedule;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkSchedulerProvider implements Factory<WorkScheduler> {
    private final Provider<Context> contextProvider;

    public WorkSchedulerProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static WorkSchedulerProvider create(Provider<Context> contextProvider) {
        return new WorkSchedulerProvider(contextProvider);
    }

    public static WorkScheduler newInstance(Provider<Context> contextProvider) {
        return new WorkScheduler(contextProvider.get());
    }

    @Override
    public WorkScheduler get() {
        return newInstance(this.contextProvider);
    }
}
