package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;

public final class CachedArchiveLoaderFactory implements e.b.c_2<CachedArchiveLoader> {

    private final g.a.a<DestinationRepository> managerProvider;

    public CachedArchiveLoaderFactory(g.a.a<DestinationRepository> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public CachedArchiveLoader get() {
        return newInstance(this.managerProvider);
    }

    public static CachedArchiveLoaderFactory create(g.a.a<DestinationRepository> managerProvider) {
        return new CachedArchiveLoaderFactory(managerProvider);
    }

    public static CachedArchiveLoader newInstance(g.a.a<DestinationRepository> managerProvider) {
        return new CachedArchiveLoader(managerProvider.get());
    }
}
