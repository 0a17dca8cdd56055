package com.ralrorel.mobile.ui2.providers;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to the consumer interface.
final class FunctionConsumer implements io.reactivex.functions.Consumer {

    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        // The function's return value is discarded; only the call's side effect matters here.
        this.function.invoke(obj);
    }
}
