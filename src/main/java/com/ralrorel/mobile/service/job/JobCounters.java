package com.ralrorel.mobile.service.job;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How many jobs of each kind (see JobIdRegistry) JobRunner is running now.
 */
public final class JobCounters {

    private static final AtomicInteger FILE_JOBS = new AtomicInteger();

    private static final AtomicInteger MOBILE_JOBS = new AtomicInteger();

    private JobCounters() {
    }

    public static AtomicInteger getFileJobCounter() {
        return FILE_JOBS;
    }

    public static AtomicInteger getMobileJobCounter() {
        return MOBILE_JOBS;
    }

    public static int getActiveFileJobs() {
        return FILE_JOBS.get();
    }

    public static int getActiveMobileJobs() {
        return MOBILE_JOBS.get();
    }
}
