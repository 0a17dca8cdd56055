/*
 * Error consumer that drops every Throwable, so a failed stream ends silently.
 */
package com.ralrorel.mobile.backup;

final class NoOpErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    NoOpErrorConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
    }
}
