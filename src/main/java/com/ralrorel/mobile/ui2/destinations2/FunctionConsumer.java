/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, so the function can be passed wherever RxJava
 * expects a Consumer.
 */
package com.ralrorel.mobile.ui2.destinations2;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer
implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object object) {
        // The function's result is discarded, but a null result makes this check throw.
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(object), "invoke(...)");
    }
}
