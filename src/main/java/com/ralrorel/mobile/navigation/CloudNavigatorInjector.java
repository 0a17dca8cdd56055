package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.service.backup.BackupController;

public final class CloudNavigatorInjector {
    public static void setAccountInteractor(CloudNavigator instance, DestinationItemFactory accountInteractor) {
        instance.accountInteractor = accountInteractor;
    }

    public static void setDestinationsInteractor(CloudNavigator instance, BackupController destinationsInteractor) {
        instance.destinationsInteractor = destinationsInteractor;
    }
}
