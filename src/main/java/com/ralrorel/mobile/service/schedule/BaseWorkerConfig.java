package com.ralrorel.mobile.service.schedule;

/**
 * Root of the WorkManager work configurations: each one names the unique work it schedules.
 */
public abstract class BaseWorkerConfig {

    private BaseWorkerConfig() {
    }

    public BaseWorkerConfig(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public abstract UniqueWorkName getWorkType();
}
