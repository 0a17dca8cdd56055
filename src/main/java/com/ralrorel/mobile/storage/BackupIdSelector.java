package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.BackupId;
import com.ralrorel.mobile.desktop.model.BackupItem;

final class BackupIdSelector extends kotlin.y.d.i_2 implements kotlin.y.c.l<BackupItem, BackupId> {
    public static final BackupIdSelector INSTANCE = new BackupIdSelector();

    BackupIdSelector() {
        super(1);
    }

    @Override
    public final String getName() {
        return "getRepositoryId";
    }

    // Owner class of the referenced getter
    @Override
    public final kotlin.d0.c_2 k() {
        return kotlin.y.d.v.b(BackupItem.class);
    }

    // JVM signature of the referenced getter
    @Override
    public final String n() {
        return "getRepositoryId()Lcom/ralrorel/mobile/desktop/remoteresource/BackupId;";
    }

    @Override
    public final BackupId h(BackupItem backupItem) {
        kotlin.y.d.k_2.f(backupItem, "p1");
        return backupItem.getRepositoryId();
    }
}
