/*
 * Maps an ArchiveItem to its ArchiveId through one shared, stateless INSTANCE. getName, getOwner
 * and getSignature supply the reflective description of the referenced getter, and invoke does the
 * actual lookup.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.ArchiveId;
import com.ralrorel.mobile.desktop.model.ArchiveItem;

final class ArchiveIdSelector extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public static final ArchiveIdSelector INSTANCE = new ArchiveIdSelector();

    ArchiveIdSelector() {
        super(1);
    }

    @Override
    public final String getName() {
        return "getRepositoryId";
    }

    // Owner class of the referenced getter
    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ArchiveItem.class);
    }

    // JVM signature of the referenced getter
    @Override
    public final String getSignature() {
        return "getRepositoryId()Lcom/ralrorel/mobile/desktop/remoteresource/ArchiveId;";
    }

    @Override
    public final ArchiveId invoke(Object archiveItem) {
        // A null argument fails here, before the cast. An object that is not an ArchiveItem fails
        // on the cast with ClassCastException.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveItem, "p1");
        return ((ArchiveItem) archiveItem).getCredentials();
    }
}
