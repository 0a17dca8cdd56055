package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.FileItem;
import com.ralrorel.mobile.desktop.model.ObjectId;

final class ObjectIdSelector extends kotlin.y.d.i_2 implements kotlin.y.c.l<FileItem, ObjectId> {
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
    public final kotlin.d0.c_2 k() {
        return kotlin.y.d.v.b(FileItem.class);
    }

    // JVM signature of the referenced getter
    @Override
    public final String n() {
        return "getRepositoryId()Lcom/ralrorel/mobile/desktop/remoteresource/ObjectId;";
    }

    @Override
    public final ObjectId h(FileItem fileItem) {
        kotlin.y.d.k_2.f(fileItem, "p1");
        return fileItem.getRepositoryId();
    }
}
