package com.ralrorel.mobile.discovery;

import dagger.internal.Factory;

public final class DiscoveryServiceFactory implements Factory<DiscoveryService> {
    private static final DiscoveryServiceFactory INSTANCE = new DiscoveryServiceFactory();

    @Override
    public DiscoveryService get() {
        return newInstance();
    }

    public static DiscoveryServiceFactory create() {
        return INSTANCE;
    }

    public static DiscoveryService newInstance() {
        return new DiscoveryService();
    }
}
