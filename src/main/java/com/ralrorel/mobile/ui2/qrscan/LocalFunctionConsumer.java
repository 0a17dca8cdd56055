package com.ralrorel.mobile.ui2.qrscan;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class LocalFunctionConsumer
implements e_2 {
    private final l function;

    LocalFunctionConsumer(l function) {
        this.function = function;
    }

    @Override
    public final void accept(Object object) {
        Intrinsics.checkNotNullExpressionValue(this.function.h(object), "invoke(...)");
    }
}
