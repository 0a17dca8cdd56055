/*
 * A shared Rx consumer that discards every value it receives.
 */
package com.ralrorel.mobile.util;

final class NoOpConsumer<T> implements io.reactivex.functions.Consumer<T> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    @Override
    public final void accept(T it) {
    }

}
