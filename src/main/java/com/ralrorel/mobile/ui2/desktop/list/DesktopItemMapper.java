/*
 * Converts a list of FileEntry objects into DesktopListItem rows, flagging each row with whether
 * its entry has REGULAR type; the shared INSTANCE holds no state and serves as an RxJava map step.
 */
package com.ralrorel.mobile.ui2.desktop.list;

import com.ralrorel.mobile.desktop.FileEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class DesktopItemMapper<T, R> implements io.reactivex.functions.Function {
    public static final DesktopItemMapper INSTANCE = new DesktopItemMapper();

    DesktopItemMapper() {
    }

    public final List<DesktopListItem> apply(List<? extends FileEntry> list) {
        Intrinsics.checkNotNullParameter(list, "desktopObjects");
        // A List is a Collection, so the starting capacity is its size and the list never resizes
        // while filling.
        ArrayList<DesktopListItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (FileEntry fileEntry : list) {
            arrayList.add(new DesktopListItem(fileEntry, fileEntry.getType() == FileEntry.FileEntryType.REGULAR));
        }
        return arrayList;
    }

    @Override
    public Object apply(Object o) {
        // Bridges the raw RxJava Function signature to the typed overload above.
        return apply((List) o);
    }
}
