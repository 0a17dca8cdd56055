package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.ResourceKind;

import java.util.Set;

public interface Restorer {

    RestoreResult restoreBackup(
            com.ralrorel.mobile.desktop.Credentials backupId,
            Set<? extends ResourceKind> targetKinds,
            boolean skipExisting,
            boolean skipDeleted
    );

    RestoreResult restore(
            Set<? extends Credentials> objectIdList,
            boolean skipExisting,
            boolean skipDeleted
    );

}
