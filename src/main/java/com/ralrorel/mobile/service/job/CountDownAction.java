/*
 * Wraps a CountDownLatch as a no-argument Kotlin function, so invoking it counts the latch down
 * once. LatchScheduleAction passes it to SchedulerService.schedule as the completion callback,
 * which lets a thread waiting on the latch resume. The reflection accessors describe it as a
 * reference to CountDownLatch.countDown.
 */
package com.ralrorel.mobile.service.job;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

final class CountDownAction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0 {

    /**
     * The bound receiver is the latch given to the constructor. With a count of 1, a single call
     * releases every waiter.
     */
    public final void release() {
        ((CountDownLatch) receiver).countDown();
    }

    @Override public Object invoke() {
        release();
        return Unit.INSTANCE;
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CountDownLatch.class);
    }

    @Override
    public final String getName() {
        return "countDown";
    }

    @Override
    public final String getSignature() {
        return "countDown()V";
    }

    CountDownAction(CountDownLatch receiver) {
        super(0, receiver);
    }
}
