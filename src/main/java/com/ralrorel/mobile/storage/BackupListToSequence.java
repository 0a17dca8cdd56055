package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.BackupItem;
import java.util.List;

final class BackupListToSequence extends kotlin.y.d.l implements kotlin.y.c.l<List<? extends BackupItem>, kotlin.e0.f_2<? extends BackupItem>> {
    public static final BackupListToSequence INSTANCE = new BackupListToSequence();

    BackupListToSequence() {
        super(1);
    }

    @Override
    public final kotlin.e0.f_2<BackupItem> h(List<? extends BackupItem> list) {
        kotlin.y.d.k_2.f(list, "it");
        return kotlin.s.l.E(list);
    }
}
