package com.ralrorel.mobile.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Success<T> extends Outcome<T> {
    private final T value;

    public Success(T value) {
        super((DefaultConstructorMarker) null);
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }
}
