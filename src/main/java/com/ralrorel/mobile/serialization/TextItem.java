/*
 * A plain-text item whose size is the string's length in chars, so "hello" has size 5.
 */
package com.ralrorel.mobile.serialization;

/**
 * Элемент данных в виде обычного текста.
 */
public final class TextItem extends SizedItem {
    private final String text;



    public final String getText() {
        return text;
    }

    public TextItem(String data) {
        super(data.length(), null);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        this.text = data;
    }
}
