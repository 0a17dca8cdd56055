/*
 * RxJava function that maps one destination to the Completable that clears the archive passwords
 * in its storage. clearAllArchivesPasswords applies it to every active destination through
 * flatMapCompletable.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

final class DestinationFlushMapper<T, R> implements io.reactivex.functions.Function<Destination, io.reactivex.CompletableSource> {

    public static final DestinationFlushMapper INSTANCE;

    @Override
    public final io.reactivex.Completable apply(Destination destination) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "it");
        return destination.getStorage().clearArchivePasswords();
    }

    static {
        INSTANCE = new DestinationFlushMapper<>();
    }
}
