/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, so each emitted value is passed to the
 * function.
 */
package com.ralrorel.mobile.ui2;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ActionConsumer implements Consumer {
    private final Function1 action;

    ActionConsumer(Function1 action) {
        this.action = action;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        // The function's result is discarded; the check fails only if it returned null.
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(value), "invoke(...)");
    }
}
