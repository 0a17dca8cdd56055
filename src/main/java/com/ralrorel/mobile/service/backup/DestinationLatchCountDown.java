/*
 * A Kotlin function reference bound to a CountDownLatch; each call to invoke counts the latch down
 * by one. startDestinationBackup passes it to MainThreadCallbackHandler, so the waiting
 * LatchCompletable is released when the callback fires. The name, owner and signature overrides
 * describe CountDownLatch.countDown for Kotlin reflection.
 */
package com.ralrorel.mobile.service.backup;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

/**
 * Function reference that counts down the bound latch.
 */
final class DestinationLatchCountDown extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0 {

    public final void countDown() {
        ((CountDownLatch) receiver).countDown();
    }

    @Override
    public final String getName() {
        return "countDown";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CountDownLatch.class);
    }

    @Override
    public final String getSignature() {
        return "countDown()V";
    }

    @Override
    public Object invoke() {
        countDown();
        return Unit.INSTANCE;
    }

    /**
     * Arity 0, and the latch becomes the bound receiver that countDown casts back.
     */
    DestinationLatchCountDown(CountDownLatch latch) {
        super(0, latch);
    }
}
