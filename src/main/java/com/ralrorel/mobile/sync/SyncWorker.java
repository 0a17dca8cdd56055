/*
 * Contract whose applyChanges and getChangeType return RxJava Completables, plus running and
 * up-to-date checks.
 */
package com.ralrorel.mobile.sync;

public interface SyncWorker {

    io.reactivex.Completable applyChanges(String host, char[] token) throws InterruptedException;

    io.reactivex.Completable getChangeType(String href);

    boolean isRunning();

    boolean isUpToDate(String href);

}
