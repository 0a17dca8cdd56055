package com.ralrorel.mobile.account;

import com.ralrorel.mobile.backup.ServerBackup;

public interface ServerSessionFactory {
    f.a.b_2 createSession(ServerBackup backup, String login);
}
