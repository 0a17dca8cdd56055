/*
 * Maps a BackupItem to its BackupId through one shared, stateless INSTANCE. getName, getOwner and
 * getSignature give the reflective description of the referenced getter, and invoke performs the
 * lookup.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.BackupId;
import com.ralrorel.mobile.desktop.model.BackupItem;

final class BackupIdSelector extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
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
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(BackupItem.class);
    }

    // JVM signature of the referenced getter
    @Override
    public final String getSignature() {
        return "getRepositoryId()Lcom/ralrorel/mobile/desktop/remoteresource/BackupId;";
    }

    @Override
    public final BackupId invoke(Object backupItem) {
        // A null argument fails here, before the cast. Anything that is not a BackupItem fails on
        // the cast with ClassCastException.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backupItem, "p1");
        return ((BackupItem) backupItem).getCredentials();
    }
}
