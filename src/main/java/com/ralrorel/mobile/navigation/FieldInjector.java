/*
 * Static helpers that store a BackupController and a DestinationItemFactory directly into a
 * BackupsNavigationPresenter's fields, which must be visible to this package.
 */
package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.service.backup.BackupController;

public final class FieldInjector {
    public static final void injectService(BackupsNavigationPresenter $this, BackupController controller) {
        $this.continuousBackupEngine = controller;
    }

    public static final void injectQueue(BackupsNavigationPresenter $this, DestinationItemFactory queue) {
        $this.newDestinationInteractor = queue;
    }
}
