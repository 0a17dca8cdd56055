package com.ralrorel.mobile.ui2.providers;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to the consumer interface.
final class FunctionConsumer implements f.a.y.e_2 {

    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        this.function.invoke(obj);
    }
}
