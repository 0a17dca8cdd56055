/*
 * Logs any error that ends the migration stream under a fixed migration message; the one shared
 * instance is reused.
 */
package com.ralrorel.mobile.service;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public final void accept(Throwable error) {
        timber.log.Timber.e(error, "Migration. Error");
    }
}
