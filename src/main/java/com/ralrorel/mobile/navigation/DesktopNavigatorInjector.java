package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.backup.RestoreManager;

public final class DesktopNavigatorInjector {
    public static void setRestoreInteractor(DesktopNavigator instance, RestoreManager restoreInteractor) {
        instance.restoreInteractor = restoreInteractor;
    }
}
