/*
 * Static injectors that write a collaborator straight into a CompositeBackupsListPresenter field,
 * so setup code can fill the presenter from outside; each call overwrites the previous value with
 * no check.
 */
package com.ralrorel.mobile.ui2.backupdialogs;

import com.ralrorel.mobile.ui2.backupdialogs.MeteredConnectionChecker;
import com.ralrorel.mobile.sync.SyncWorker;

public final class FieldSetters {
    public static final void setController(CompositeBackupsListPresenter compositeBackupsListPresenter, MeteredConnectionChecker meteredConnectionChecker) {
        compositeBackupsListPresenter.noSuitableConnectionQuickFix = meteredConnectionChecker;
    }

    public static final void setModel(CompositeBackupsListPresenter compositeBackupsListPresenter, SyncWorker syncWorker) {
        compositeBackupsListPresenter.backupScheduler = syncWorker;
    }
}
