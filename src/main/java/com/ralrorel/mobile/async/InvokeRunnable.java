package com.ralrorel.mobile.async;

import kotlin.jvm.internal.Intrinsics;

final class InvokeRunnable implements Runnable {
    private final kotlin.y.c.a block;

    InvokeRunnable(kotlin.y.c.a block) {
        this.block = block;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(this.block.c(), "invoke(...)");
    }
}
