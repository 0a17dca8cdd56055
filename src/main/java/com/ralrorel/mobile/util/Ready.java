package com.ralrorel.mobile.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class Ready<T> extends Result<T> {
    private final T value;

    public Ready(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return this.value;
    }

    @Override
    public <R> Result<R> map(Function1<? super T, ? extends R> mapper) {
        Intrinsics.checkNotNullParameter(mapper, "mapper");
        return new Ready<>(mapper.invoke(this.value));
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof Ready && Intrinsics.areEqual(this.value, ((Ready) other).value));
    }

    @Override
    public int hashCode() {
        return this.value != null ? this.value.hashCode() : 0;
    }
}
