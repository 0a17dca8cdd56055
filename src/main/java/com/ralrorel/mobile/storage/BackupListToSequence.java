/*
 * Converts a list of BackupItem into a Sequence through one shared, stateless INSTANCE. asSequence
 * wraps the list, so elements are read lazily from it when the sequence is iterated.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.model.BackupItem;
import java.util.List;

final class BackupListToSequence extends kotlin.jvm.internal.Lambda<kotlin.sequences.Sequence<? extends BackupItem>> implements kotlin.jvm.functions.Function1<List<? extends BackupItem>, kotlin.sequences.Sequence<? extends BackupItem>> {
    public static final BackupListToSequence INSTANCE = new BackupListToSequence();

    BackupListToSequence() {
        super(1);
    }

    @Override
    public final kotlin.sequences.Sequence<BackupItem> invoke(List<? extends BackupItem> list) {
        // A null list throws here, before any wrapping.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "it");
        return kotlin.collections.CollectionsKt.asSequence(list);
    }
}
