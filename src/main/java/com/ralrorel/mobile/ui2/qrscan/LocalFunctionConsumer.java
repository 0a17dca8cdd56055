/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, so the function can be passed wherever RxJava
 * expects a Consumer.
 */
package com.ralrorel.mobile.ui2.qrscan;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class LocalFunctionConsumer
implements Consumer {
    private final Function1 function;

    LocalFunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object object) {
        // The function's return value is thrown away; only a null return matters, and it makes
        // this check throw.
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(object), "invoke(...)");
    }
}
