/*
 * Wraps one ServerInfoCallback so that DataCollectorFactory can feed it into the graph. The
 * constructor throws on null, and the final field keeps the same instance for the holder's
 * lifetime.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.server.ServerInfoCallback;

import kotlin.jvm.internal.Intrinsics;

public final class DataCollectorHolder {
    private final ServerInfoCallback dataCollector;

    public DataCollectorHolder(ServerInfoCallback dataCollector) {
        Intrinsics.checkParameterIsNotNull(dataCollector, "dataCollector");
        this.dataCollector = dataCollector;
    }

    public final ServerInfoCallback getDataCollector() {
        return this.dataCollector;
    }
}
