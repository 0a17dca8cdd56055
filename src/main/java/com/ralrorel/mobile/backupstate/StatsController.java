/*
 * Drives an operation's lifecycle against a supplied OperationStatistics: start, fail, stop.
 */
package com.ralrorel.mobile.backupstate;

public interface StatsController {

    void setStatistics(OperationStatistics stats);

    void start();

    void fail(Throwable e, boolean force);

    void stop();
}
