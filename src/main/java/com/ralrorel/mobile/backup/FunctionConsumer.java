package com.ralrorel.mobile.backup;

final class FunctionConsumer implements f.a.y.e_2 {
    private final kotlin.y.c.l function;

    FunctionConsumer(kotlin.y.c.l function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        kotlin.y.d.k_2.b(this.function.h(t), "invoke(...)");
    }
}
