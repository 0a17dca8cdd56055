/*
 * Dagger factory for CachedArchiveLoader. get and newInstance build a new loader on every call,
 * pulling the DestinationRepository from the provider at that moment. create only wraps the
 * provider and resolves nothing until get is called.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;

public final class CachedArchiveLoaderFactory implements dagger.internal.Factory<CachedArchiveLoader> {

    private final javax.inject.Provider<DestinationRepository> managerProvider;

    public CachedArchiveLoaderFactory(javax.inject.Provider<DestinationRepository> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public CachedArchiveLoader get() {
        return newInstance(this.managerProvider);
    }

    public static CachedArchiveLoaderFactory create(javax.inject.Provider<DestinationRepository> managerProvider) {
        return new CachedArchiveLoaderFactory(managerProvider);
    }

    public static CachedArchiveLoader newInstance(javax.inject.Provider<DestinationRepository> managerProvider) {
        return new CachedArchiveLoader(managerProvider.get());
    }
}
