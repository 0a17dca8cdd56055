/*
 * Dagger factory that builds a CachedInfoRepository from an id provider and a Database provider;
 * create wraps the two providers, and get delegates to newInstance.
 */
package com.ralrorel.mobile.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CachedInfoRepositoryFactory implements Factory<CachedInfoRepository> {

    private final Provider<String> idProvider;

    private final Provider<Database> databaseProvider;

    public CachedInfoRepositoryFactory(Provider<String> idProvider, Provider<Database> databaseProvider) {
        this.idProvider = idProvider;
        this.databaseProvider = databaseProvider;
    }

    public static CachedInfoRepositoryFactory create(Provider<String> idProvider, Provider<Database> databaseProvider) {
        return new CachedInfoRepositoryFactory(idProvider, databaseProvider);
    }

    public static CachedInfoRepository newInstance(Provider<String> idProvider, Provider<Database> databaseProvider) {
        // Both providers are queried on each call and a new repository is built, so each get
        // yields its own empty caches.
        return new CachedInfoRepository(idProvider.get(), databaseProvider.get());
    }

    @Override
    public CachedInfoRepository get() {
        return newInstance(idProvider, databaseProvider);
    }
}
