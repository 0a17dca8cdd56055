/*
 * Function1 that logs a Throwable through Timber.e; it becomes an RxJava error handler by being
 * wrapped in a FunctionConsumer.
 */
package com.ralrorel.mobile.backup;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

final class ErrorLogger extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    /**
     * Owner, name and signature describe Timber.e taking one Throwable, the call that log makes.
     */
    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(timber.log.Timber.class);
    }

    @Override
    public final String getName() {
        return "e";
    }

    @Override
    public final String getSignature() {
        return "e(Ljava/lang/Throwable;)V";
    }

    @Override
    public Object invoke(Object o) {
        // An argument that is not a Throwable fails here with ClassCastException.
        log((Throwable) o);
        return Unit.INSTANCE;
    }

    public final void log(Throwable th) {
        timber.log.Timber.e(th);
    }
}
