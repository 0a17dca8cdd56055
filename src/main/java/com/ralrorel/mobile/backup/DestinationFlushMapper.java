package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

final class DestinationFlushMapper<T, R> implements f.a.y.g_2<Destination, f.a.f_2> {

    public static final DestinationFlushMapper INSTANCE;

    @Override
    public final f.a.b_2 apply(Destination destination) {
        kotlin.y.d.k_2.f(destination, "it");
        return destination.getStorage().resetAllArchivesPasswords();
    }

    static {
        INSTANCE = new DestinationFlushMapper<>();
    }
}
