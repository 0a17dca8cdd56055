package com.ralrorel.mobile.service.job;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The JobScheduler job ids that JobRunner runs: file jobs wait for an unmetered network, mobile jobs run on any network.
 */
public final class JobIdRegistry {

    public static final int FILE_JOB_ID = 1001;

    public static final int MOBILE_JOB_ID = 1002;

    private static final List<Integer> FILE_JOB_IDS = Collections.unmodifiableList(Arrays.asList(FILE_JOB_ID));

    private static final List<Integer> MOBILE_JOB_IDS = Collections.unmodifiableList(Arrays.asList(MOBILE_JOB_ID));

    private JobIdRegistry() {
    }

    public static List<Integer> getFileJobIds() {
        return FILE_JOB_IDS;
    }

    public static List<Integer> getMobileJobIds() {
        return MOBILE_JOB_IDS;
    }
}
