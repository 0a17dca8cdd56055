/*
 * Consumer that ignores each Destination it receives, shared through its single INSTANCE.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

final class NoOpConsumer<T> implements io.reactivex.functions.Consumer<Destination> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Destination destination) {
    }
}
