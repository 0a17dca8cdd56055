/*
 * Dagger factory that builds a DatabaseInfoProvider from an id provider and a Database provider;
 * create wraps the providers and get delegates to newInstance.
 */
package com.ralrorel.mobile.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseInfoProviderFactory implements Factory<DatabaseInfoProvider> {

    private final Provider<String> idProvider;

    private final Provider<Database> databaseProvider;

    public DatabaseInfoProviderFactory(Provider<String> idProvider, Provider<Database> databaseProvider) {
        this.idProvider = idProvider;
        this.databaseProvider = databaseProvider;
    }

    public static DatabaseInfoProviderFactory create(Provider<String> idProvider, Provider<Database> databaseProvider) {
        return new DatabaseInfoProviderFactory(idProvider, databaseProvider);
    }

    public static DatabaseInfoProvider newInstance(Provider<String> idProvider, Provider<Database> databaseProvider) {
        // Providers are queried on every call, so each get returns a new object bound to the id
        // the provider gives at that moment.
        return new DatabaseInfoProvider(idProvider.get(), databaseProvider.get());
    }

    @Override
    public DatabaseInfoProvider get() {
        return newInstance(idProvider, databaseProvider);
    }
}
