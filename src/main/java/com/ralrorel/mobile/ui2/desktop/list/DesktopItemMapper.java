package com.ralrorel.mobile.ui2.desktop.list;

import com.ralrorel.mobile.desktop.FileEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.s.l;
import kotlin.y.d.k_2;

final class DesktopItemMapper<T, R> implements f.a.y.g_2 {
    public static final DesktopItemMapper INSTANCE = new DesktopItemMapper();

    DesktopItemMapper() {
    }

    public final List<DesktopListItem> apply(List<? extends FileEntry> list) {
        k_2.f(list, "desktopObjects");
        ArrayList<DesktopListItem> arrayList = new ArrayList<>(l.l(list, 10));
        for (FileEntry fileEntry : list) {
            arrayList.add(new DesktopListItem(fileEntry, fileEntry.getType() == FileEntry.Type.REGULAR));
        }
        return arrayList;
    }

    @Override
    public Object apply(Object o) {
        return apply((List) o);
    }
}
