package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.ArchiveId;
import com.ralrorel.mobile.desktop.model.ArchiveItem;

final class ArchiveIdSelector extends kotlin.y.d.i_2 implements kotlin.y.c.l<ArchiveItem, ArchiveId> {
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
    public final kotlin.d0.c_2 k() {
        return kotlin.y.d.v.b(ArchiveItem.class);
    }

    // JVM signature of the referenced getter
    @Override
    public final String n() {
        return "getRepositoryId()Lcom/ralrorel/mobile/desktop/remoteresource/ArchiveId;";
    }

    @Override
    public final ArchiveId h(ArchiveItem archiveItem) {
        kotlin.y.d.k_2.f(archiveItem, "p1");
        return archiveItem.getRepositoryId();
    }
}
