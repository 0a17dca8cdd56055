/*
 * Lifecycle hooks for an operation: start, finish, failure and cancellation, the last two with a
 * cause.
 */
package com.ralrorel.mobile.backupstate;

public interface StatsCallback {
    public abstract void onStarted();

    public abstract void onFinished();

    public abstract void onFailed(Throwable error);

    public abstract void onCancelled(Throwable error);

}
