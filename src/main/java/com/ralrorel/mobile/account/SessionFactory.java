package com.ralrorel.mobile.account;

import com.ralrorel.mobile.desktop.Backup;

public interface SessionFactory {
    f.a.b_2 createSession(Backup backup, String login);
}
