package com.ralrorel.mobile.sync;

public interface SyncWorker {

    f.a.b_2 applyChanges(String host, char[] token) throws InterruptedException;

    f.a.b_2 getChangeType(String href);

    boolean isRunning();

    boolean isUpToDate(String href);

}
