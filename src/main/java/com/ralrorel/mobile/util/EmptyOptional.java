package com.ralrorel.mobile.util;

import kotlin.jvm.functions.Function1;

public final class EmptyOptional<T> extends Result<T> {
    public EmptyOptional() {
    }

    @Override
    public T getValue() {
        return null;
    }

    @Override
    public <R> Result<R> map(Function1<? super T, ? extends R> mapper) {
        return new EmptyOptional<>();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EmptyOptional;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
