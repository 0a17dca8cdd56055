/*
 * Dagger Factory that exposes the ServerInfoCallback stored in DataCollectorHolder, reading it
 * through getDataCollector on each get(). The holder rejects null and keeps the value in a final
 * field. So for a holder built through its constructor, the Preconditions check passes and every
 * get() returns the same instance.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.server.ServerInfoCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataCollectorFactory implements Factory<ServerInfoCallback> {
    private final DataCollectorHolder module;

    public DataCollectorFactory(DataCollectorHolder module) {
        super();
        this.module = module;
    }

    public static DataCollectorFactory create(DataCollectorHolder module) {
        return new DataCollectorFactory(module);
    }

    public static ServerInfoCallback provideInstance(DataCollectorHolder module) {
        return proxyProvideDataCollector(module);
    }

    public static ServerInfoCallback proxyProvideDataCollector(DataCollectorHolder instance) {
        return Preconditions.checkNotNull(instance.getDataCollector(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ServerInfoCallback get() {
        return provideInstance(this.module);
    }
}
