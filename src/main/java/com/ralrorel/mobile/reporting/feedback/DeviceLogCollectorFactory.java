package com.ralrorel.mobile.reporting.feedback;

import android.content.Context;

import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.feedback.DeviceLogCollector;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceLogCollectorFactory implements Factory<DeviceLogCollector> {
    private final Provider<Context> contextProvider;

    private final Provider<DestinationRepository> destinationManagerProvider;

    public DeviceLogCollectorFactory(Provider<Context> contextProvider, Provider<DestinationRepository> destinationManagerProvider) {
        this.contextProvider = contextProvider;
        this.destinationManagerProvider = destinationManagerProvider;
    }

    @Override
    public DeviceLogCollector get() {
        return newInstance(contextProvider.get(), destinationManagerProvider.get());
    }

    public static DeviceLogCollectorFactory create(Provider<Context> contextProvider, Provider<DestinationRepository> destinationManagerProvider) {
        return new DeviceLogCollectorFactory(contextProvider, destinationManagerProvider);
    }

    public static DeviceLogCollector newInstance(Context context, DestinationRepository destinationManager) {
        return new DeviceLogCollector(context, destinationManager);
    }
}
