package com.ralrorel.mobile.util;

final class FunctionRunnable implements Runnable {
    private final kotlin.y.c.a function;

    FunctionRunnable(kotlin.y.c.a function) {
        this.function = function;
    }

    @Override
    public final void run() {
        Object invoke = function.c();
        kotlin.y.d.k_2.b(invoke, "invoke(...)");
    }
}
