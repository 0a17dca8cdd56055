/*
 * Callable run on a background scheduler that stores the archive password in the destination's
 * storage only when the save flag is set, and otherwise does nothing. It returns Unit so that
 * Completable.fromCallable can complete, and an exception from storeArchivePassword becomes the
 * Completable's error.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.destinations.Destination;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class PutPasswordCallable<V> implements Callable<Object> {

    public final void put() {
        if (this.savePassword) {
            this.destination.getStorage().storeArchivePassword(this.archiveId, this.password);
        }
    }

    @Override
    public Object call() {
        put();
        return Unit.INSTANCE;
    }

    PutPasswordCallable(boolean savePassword, Destination destination, String archiveId, String password) {

        this.savePassword = savePassword;
        this.destination = destination;
        this.archiveId = archiveId;
        this.password = password;
    }

    private final boolean savePassword;
    private final String archiveId;
    private final String password;
    private final Destination destination;
}
