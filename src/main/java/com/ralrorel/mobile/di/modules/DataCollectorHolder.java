package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.collector.DataCollector;

import kotlin.jvm.internal.Intrinsics;

public final class DataCollectorHolder {
    private final DataCollector dataCollector;

    public DataCollectorHolder(DataCollector dataCollector) {
        Intrinsics.checkParameterIsNotNull(dataCollector, "dataCollector");
        this.dataCollector = dataCollector;
    }

    public final DataCollector getDataCollector() {
        return this.dataCollector;
    }
}
