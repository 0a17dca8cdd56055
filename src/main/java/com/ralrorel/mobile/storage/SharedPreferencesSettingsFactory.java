/*
 * Dagger factory that builds SharedPreferencesSettings from a Context provider; create wraps the
 * provider and get delegates to newInstance.
 */
package com.ralrorel.mobile.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesSettingsFactory implements Factory<SharedPreferencesSettings> {

    private final Provider<Context> contextProvider;

    public SharedPreferencesSettingsFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SharedPreferencesSettingsFactory create(Provider<Context> contextProvider) {
        return new SharedPreferencesSettingsFactory(contextProvider);
    }

    public static SharedPreferencesSettings newInstance(Provider<Context> contextProvider) {
        // Each call reads the provider and builds a new instance, which registers its own
        // preference listener and subject.
        return new SharedPreferencesSettings(contextProvider.get());
    }

    @Override
    public SharedPreferencesSettings get() {
        return newInstance(contextProvider);
    }
}
