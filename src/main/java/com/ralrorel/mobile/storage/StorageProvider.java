package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.ams.AmsResolver;

public final class StorageProvider implements e.b.c_2<ResourceCache> {
    private final g.a.a<AmsResolver> configProvider;
    private final g.a.a<h.x> clientProvider;
    private final g.a.a<retrofit2.r> retrofitProvider;
    private final g.a.a<DestinationItem> tokenProvider;

    public StorageProvider(g.a.a<AmsResolver> configProvider, g.a.a<h.x> clientProvider, g.a.a<retrofit2.r> retrofitProvider, g.a.a<DestinationItem> tokenProvider) {
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.retrofitProvider = retrofitProvider;
        this.tokenProvider = tokenProvider;
    }

    public static StorageProvider create(g.a.a<AmsResolver> configProvider, g.a.a<h.x> clientProvider, g.a.a<retrofit2.r> retrofitProvider, g.a.a<DestinationItem> tokenProvider) {
        return new StorageProvider(configProvider, clientProvider, retrofitProvider, tokenProvider);
    }

    // The token provider is wrapped lazily
    public static ResourceCache newInstance(g.a.a<AmsResolver> configProvider, g.a.a<h.x> clientProvider, g.a.a<retrofit2.r> retrofitProvider, g.a.a<DestinationItem> tokenProvider) {
        return new ResourceCache(configProvider.get(), clientProvider.get(), retrofitProvider.get(), e.b.b_2.a(tokenProvider));
    }

    @Override
    public ResourceCache get() {
        return newInstance(this.configProvider, this.clientProvider, this.retrofitProvider, this.tokenProvider);
    }
}
