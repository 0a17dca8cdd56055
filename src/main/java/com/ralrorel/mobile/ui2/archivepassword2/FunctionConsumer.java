/*
 * Wraps a one-argument Kotlin function as an RxJava Consumer, passing each value straight to it
 * and discarding the value it returns.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to an Rx consumer.
final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        this.function.invoke(obj);
    }
}
