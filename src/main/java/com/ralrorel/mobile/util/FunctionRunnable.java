/*
 * Adapts a no-argument Kotlin function to Runnable so an ExecutorService can run it.
 */
package com.ralrorel.mobile.util;

final class FunctionRunnable implements Runnable {
    private final kotlin.jvm.functions.Function0 function;

    FunctionRunnable(kotlin.jvm.functions.Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        Object invoke = function.invoke();
        // The result is checked for null, so run fails when the function returns null.
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
    }
}
