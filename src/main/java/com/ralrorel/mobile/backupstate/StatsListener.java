/*
 * Receives start, finish and error notifications, the error carrying its cause.
 */
package com.ralrorel.mobile.backupstate;

public interface StatsListener {

    void onStarted2();

    void onFinished2();

    void onError2(Throwable ex);
}
