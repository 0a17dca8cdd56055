package com.ralrorel.mobile.ui2.backups.switchmaps;

import com.ralrorel.mobile.auth.Authorization;

public final class BackupsInjector {
    public static void injectFactory(ConfirmDeleteBackupPresenter instance, Authorization authorization) {
        instance.authorization = authorization;
    }
}
