package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.FileItem;
import java.util.List;

final class ObjectListToSequence extends kotlin.y.d.l<kotlin.e0.f_2<? extends FileItem>> implements kotlin.y.c.l<List<? extends FileItem>, kotlin.e0.f_2<? extends FileItem>> {
    public static final ObjectListToSequence INSTANCE = new ObjectListToSequence();

    ObjectListToSequence() {
        super(1);
    }

    @Override
    public final kotlin.e0.f_2<FileItem> h(List<? extends FileItem> list) {
        kotlin.y.d.k_2.f(list, "it");
        return kotlin.s.l.E(list);
    }
}
