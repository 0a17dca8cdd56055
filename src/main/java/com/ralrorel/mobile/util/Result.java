package com.ralrorel.mobile.util;

import kotlin.jvm.functions.Function1;

// A value that may be absent: a Ready holds one, an EmptyOptional holds none.
public abstract class Result<T> {
    Result() {
    }

    // The value, or null when there is none.
    public abstract T getValue();

    // The value passed through the mapper, or an empty result when there is none.
    public abstract <R> Result<R> map(Function1<? super T, ? extends R> mapper);
}
