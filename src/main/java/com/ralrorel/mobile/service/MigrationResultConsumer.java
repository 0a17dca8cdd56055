/*
 * Logs the outcome that a migration Single emits. A Failure is logged with its error and its stack
 * trace is printed, a Success is logged verbosely, and any other Outcome subtype passes silently.
 * The raw Consumer bridge casts each emitted item to Outcome.
 */
package com.ralrorel.mobile.service;

import com.ralrorel.mobile.util.Failure;
import com.ralrorel.mobile.util.Outcome;
import com.ralrorel.mobile.util.Success;

import io.reactivex.functions.Consumer;

final class MigrationResultConsumer implements Consumer {
    public static final MigrationResultConsumer INSTANCE = new MigrationResultConsumer();

            public final void accept(Outcome<Boolean> outcome) {
                if (outcome instanceof Failure) {
                    timber.log.Timber.e("Migration. Error " + ((Failure) outcome).getError());
                    ((Failure) outcome).getError().printStackTrace();
                } else if (outcome instanceof Success) {
                    timber.log.Timber.v("Migration. Result " + outcome);
                }
            }

    @Override
    public void accept(Object o) {
        accept((Outcome) o);
    }
}
