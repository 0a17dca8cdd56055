/*
 * Dagger factory that builds a new ServerAuthResolver on each get, from a server-storage provider
 * and an account-API provider.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.storage.ArchiveItemState;

public final class ServerAuthResolverFactory implements dagger.internal.Factory<ServerAuthResolver> {
    private final javax.inject.Provider<ArchiveItemState> serverStorageProvider;
    private final javax.inject.Provider<AccountApi> authApiProvider;

    public ServerAuthResolverFactory(javax.inject.Provider<ArchiveItemState> serverStorageProvider, javax.inject.Provider<AccountApi> authApiProvider) {
        this.serverStorageProvider = serverStorageProvider;
        this.authApiProvider = authApiProvider;
    }

    public static ServerAuthResolverFactory create(javax.inject.Provider<ArchiveItemState> serverStorageProvider, javax.inject.Provider<AccountApi> authApiProvider) {
        return new ServerAuthResolverFactory(serverStorageProvider, authApiProvider);
    }

    /**
     * Both providers are resolved at call time, in constructor order: storage, then API.
     */
    public static ServerAuthResolver newInstance(javax.inject.Provider<ArchiveItemState> serverStorageProvider, javax.inject.Provider<AccountApi> authApiProvider) {
        return new ServerAuthResolver(serverStorageProvider.get(), authApiProvider.get());
    }

    @Override
    public ServerAuthResolver get() {
        return newInstance(this.serverStorageProvider, this.authApiProvider);
    }
}
