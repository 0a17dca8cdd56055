package com.ralrorel.mobile.async;

import kotlin.y.d.k_2;

final class InvokeRunnable implements Runnable {
    private final kotlin.y.c.a block;

    InvokeRunnable(kotlin.y.c.a block) {
        this.block = block;
    }

    @Override
    public final void run() {
        k_2.b(this.block.c(), "invoke(...)");
    }
}
