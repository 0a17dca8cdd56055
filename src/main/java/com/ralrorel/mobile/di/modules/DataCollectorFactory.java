package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.collector.DataCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataCollectorFactory implements Factory<DataCollector> {
    private final DataCollectorHolder module;

    public DataCollectorFactory(DataCollectorHolder module) {
        super();
        this.module = module;
    }

    public static DataCollectorFactory create(DataCollectorHolder module) {
        return new DataCollectorFactory(module);
    }

    public static DataCollector provideInstance(DataCollectorHolder module) {
        return proxyProvideDataCollector(module);
    }

    public static DataCollector proxyProvideDataCollector(DataCollectorHolder instance) {
        return (DataCollector)Preconditions.checkNotNull(instance.getDataCollector(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DataCollector get() {
        return provideInstance(this.module);
    }
}
