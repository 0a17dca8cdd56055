/*
 * Consumer that ignores each Device it receives, for streams run only for their side effects.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.desktop.Device;

final class NoOpResultConsumer<T> implements io.reactivex.functions.Consumer<Device> {
    public static final NoOpResultConsumer INSTANCE = new NoOpResultConsumer();

    NoOpResultConsumer() {
    }

    @Override
    public final void accept(Device device) {
    }
}
