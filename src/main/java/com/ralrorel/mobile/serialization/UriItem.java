package com.ralrorel.mobile.serialization;

import android.net.Uri;

/**
 * Элемент с URI, указывающий на локализацию данных.
 * Элемент не хранит данные да и сами данные не хранятся, но элементу известны тип данных и их размер.
 */
public final class UriItem extends SizedItem {
    private final ItemKind type;
    private final boolean flag;
    /**
     * Only the URI and metadata are held; size is stored as given, not read from the URI.
     */
    private final Uri uri;

    public final ItemKind getType() {
        return type;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final Uri getUri() {
        return uri;
    }

    public UriItem(ItemKind type, Uri uri, long size, boolean flag) {
        super(size, null);

        // type and uri must be non-null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");

        this.type = type;
        this.uri = uri;
        this.flag = flag;
    }

    public /* synthetic */ UriItem(ItemKind itemKind, Uri uri, long size, boolean flag, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 8 marks the fourth parameter as omitted, so flag defaults to false.
        this(itemKind, uri, size, (mask & 8) != 0 ? false : flag);
    }
}
