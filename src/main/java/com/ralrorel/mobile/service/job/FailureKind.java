package com.ralrorel.mobile.service.job;

/**
 * How the last run of a task failed: an intermittent failure (network, server error) is retried by the next job.
 */
public enum FailureKind {
    INTERMITTENT,
    PERMANENT
}
