package com.ralrorel.mobile.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Generic only so that Kotlin callers can return it as any Outcome<T>.
public final class Failure<T> extends Outcome<T> {
    private final Throwable error;

    public Failure(Throwable error) {
        super((DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(error, "error");
        this.error = error;
    }

    public final Throwable getError() {
        return this.error;
    }
}
