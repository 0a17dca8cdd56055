/*
 * Contract for starting a session for a Backup and login, returned as an RxJava Completable.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.desktop.Backup;

public interface ServerSessionFactory {
    io.reactivex.Completable createSession(Backup backup, String login);
}
