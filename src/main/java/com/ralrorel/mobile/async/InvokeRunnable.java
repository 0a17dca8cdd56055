/*
 * Adapts a Kotlin function to Runnable, invoking it on run and failing if it returns null.
 */
package com.ralrorel.mobile.async;

import kotlin.jvm.internal.Intrinsics;

final class InvokeRunnable implements Runnable {
    private final kotlin.jvm.functions.Function0 block;

    InvokeRunnable(kotlin.jvm.functions.Function0 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(this.block.invoke(), "invoke(...)");
    }
}
