package com.ralrorel.mobile.ui2.destinations2;

import f.a.y.e_2;

import kotlin.y.c.l;
import kotlin.y.d.k_2;

final class FunctionConsumer
implements e_2 {
    private final l function;

    FunctionConsumer(l function) {
        this.function = function;
    }

    @Override
    public final void accept(Object object) {
        k_2.b(this.function.h(object), "invoke(...)");
    }
}
