/*
 * Zero-argument function object that does nothing and returns Unit. Its public shared INSTANCE is
 * the no-op callback passed to runWithDestination.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ThreadsReadyCallback extends Lambda implements Function0 {

    public static final ThreadsReadyCallback INSTANCE = new ThreadsReadyCallback();

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    ThreadsReadyCallback() {
        super(0);
    }

    // Nothing has to run once the destination is ready.
    public final void execute() {
    }
}
