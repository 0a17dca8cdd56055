/*
 * Contract for starting a session for a BackupTask and login, returned as an RxJava Completable.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.desktop.BackupTask;

public interface SessionFactory {
    io.reactivex.Completable createSession(BackupTask backup, String login);
}
