/*
 * Dagger factory for DestinationCreator. Each get call goes through newInstance, which reads the
 * provider again and builds a new creator.
 */
package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.di.AppComponent2;

public final class DestinationCreator_Factory implements dagger.internal.Factory<DestinationCreator> {
    private final javax.inject.Provider<AppComponent2> provider;

    public DestinationCreator_Factory(javax.inject.Provider<AppComponent2> provider) {
        this.provider = provider;
    }

    public static DestinationCreator_Factory of(javax.inject.Provider<AppComponent2> provider) {
        return new DestinationCreator_Factory(provider);
    }

    /**
     * The provider is resolved here, so the creator holds the component and not the provider.
     */
    public static DestinationCreator newInstance(javax.inject.Provider<AppComponent2> provider) {
        return new DestinationCreator(provider.get());
    }

    @Override
    public DestinationCreator get() {
        return newInstance(this.provider);
    }
}
