/*
 * Kotlin function reference bound to a DestinationsListView. Invoking it calls that view's
 * onFinishGet and returns Unit, so the presenter can wrap it in CompletionAction as a stream's
 * completion callback.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Function reference to DestinationsListView.onFinishGet.
final class FinishGetFunction extends FunctionReference implements Function0 {
    FinishGetFunction(DestinationsListView destinationsListView) {
        super(0, destinationsListView);
    }

    @Override
    public final String getName() {
        return "onFinishGet";
    }

    @Override
    public final String getSignature() {
        return "onFinishGet()V";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(DestinationsListView.class);
    }

    /**
     * getName, getSignature and getOwner only feed Kotlin reflection; invoke is what actually
     * runs.
     */
    @Override
    public Object invoke() {
        notifyFinishGet();
        return Unit.INSTANCE;
    }

    public final void notifyFinishGet() {
        ((DestinationsListView) receiver).onFinishGet();
    }
}
