package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.storage.ArchiveItemState;

public final class ServerAuthResolverFactory implements e.b.c_2<ServerAuthResolver> {
    private final g.a.a<ArchiveItemState> serverStorageProvider;
    private final g.a.a<AccountApi> authApiProvider;

    public ServerAuthResolverFactory(g.a.a<ArchiveItemState> serverStorageProvider, g.a.a<AccountApi> authApiProvider) {
        this.serverStorageProvider = serverStorageProvider;
        this.authApiProvider = authApiProvider;
    }

    public static ServerAuthResolverFactory create(g.a.a<ArchiveItemState> serverStorageProvider, g.a.a<AccountApi> authApiProvider) {
        return new ServerAuthResolverFactory(serverStorageProvider, authApiProvider);
    }

    public static ServerAuthResolver newInstance(g.a.a<ArchiveItemState> serverStorageProvider, g.a.a<AccountApi> authApiProvider) {
        return new ServerAuthResolver(serverStorageProvider.get(), authApiProvider.get());
    }

    @Override
    public ServerAuthResolver get() {
        return newInstance(this.serverStorageProvider, this.authApiProvider);
    }
}
