/*
 * Turns a latch-driven callback into a Completable. On subscribe it creates a latch with count 1
 * and passes it to the action. It then blocks the subscribing thread until the action's work
 * counts the latch down, and then completes.
 */
package com.ralrorel.mobile.service.job;

import java.util.concurrent.CountDownLatch;

final class LatchAwaitEmitter implements io.reactivex.CompletableOnSubscribe {

    LatchAwaitEmitter(kotlin.jvm.functions.Function1 action) {
        this.action = action;
    }

    @Override
    public final void subscribe(io.reactivex.CompletableEmitter c) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(c, "it");

        try {
            // Blocks until the action releases the latch
            CountDownLatch latch = new CountDownLatch(1);
            this.action.invoke(latch);
            latch.await();
            c.onComplete();
        } catch (Exception ex) {
            c.onError(ex);
        }
    }

    final kotlin.jvm.functions.Function1 action;
}
