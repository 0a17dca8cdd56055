/*
 * Converts a list of FileItem into a Sequence through one shared, stateless INSTANCE. asSequence
 * wraps the list, so elements are read lazily from it on iteration.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.FileItem;
import java.util.List;

final class ObjectListToSequence extends kotlin.jvm.internal.Lambda<kotlin.sequences.Sequence<? extends FileItem>> implements kotlin.jvm.functions.Function1<List<? extends FileItem>, kotlin.sequences.Sequence<? extends FileItem>> {
    public static final ObjectListToSequence INSTANCE = new ObjectListToSequence();

    ObjectListToSequence() {
        super(1);
    }

    @Override
    public final kotlin.sequences.Sequence<FileItem> invoke(List<? extends FileItem> list) {
        // A null list throws here, before any wrapping.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "it");
        return kotlin.collections.CollectionsKt.asSequence(list);
    }
}
