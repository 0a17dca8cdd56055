package com.ralrorel.mobile.ui2.archivepassword2;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

// Adapts a Kotlin function to an Rx action.
final class CompletionAction implements Action {
    private final Function0 function;

    /**
     * Rx calls run on completion; the function's return value is discarded.
     */
    CompletionAction(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
