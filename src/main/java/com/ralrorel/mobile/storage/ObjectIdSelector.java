/*
 * Maps a FileItem to its ObjectId through one shared, stateless INSTANCE. getName, getOwner and
 * getSignature give the reflective description of the referenced getter, and invoke performs the
 * lookup.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.FileItem;
import com.ralrorel.mobile.desktop.model.ObjectId;

final class ObjectIdSelector extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public static final ObjectIdSelector INSTANCE = new ObjectIdSelector();

    ObjectIdSelector() {
        super(1);
    }

    @Override
    public final String getName() {
        return "getRepositoryId";
    }

    // Owner class of the referenced getter
    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(FileItem.class);
    }

    // JVM signature of the referenced getter
    @Override
    public final String getSignature() {
        return "getRepositoryId()Lcom/ralrorel/mobile/desktop/remoteresource/ObjectId;";
    }

    @Override
    public final ObjectId invoke(Object fileItem) {
        // A null argument fails here, before the cast. Anything that is not a FileItem fails on
        // the cast with ClassCastException.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileItem, "p1");
        return ((FileItem) fileItem).getCredentials();
    }
}
