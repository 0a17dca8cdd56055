/*
 * Dagger factory that builds a PlatformUrlResolver from providers of its storage and two API
 * clients. Each get call pulls a fresh value from every provider and constructs a new resolver, so
 * caches are shared only if the binding that uses this factory is scoped.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.storage.ArchiveItemState;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Keeps the providers themselves rather than their values, so no dependency is created until get
 * is called.
 */
public final class PlatformUrlResolverFactory implements Factory<PlatformUrlResolver> {

    private final Provider<ArchiveItemState> storageProvider;
    private final Provider<TenantApi> platformApiProvider;
    private final Provider<UserApi> platformApiV2Provider;

    public PlatformUrlResolverFactory(
            Provider<ArchiveItemState> storageProvider,
            Provider<TenantApi> platformApiProvider,
            Provider<UserApi> platformApiV2Provider
    ) {
        this.storageProvider = storageProvider;
        this.platformApiProvider = platformApiProvider;
        this.platformApiV2Provider = platformApiV2Provider;
    }

    public static PlatformUrlResolverFactory create(
            Provider<ArchiveItemState> storageProvider,
            Provider<TenantApi> platformApiProvider,
            Provider<UserApi> platformApiV2Provider
    ) {
        return new PlatformUrlResolverFactory(
                storageProvider,
                platformApiProvider,
                platformApiV2Provider
        );
    }

    /**
     * Calls get on each provider in argument order and passes the results to the resolver, whose
     * constructor rejects any null.
     */
    public static PlatformUrlResolver provideInstance(
            Provider<ArchiveItemState> storage,
            Provider<TenantApi> platformApi,
            Provider<UserApi> platformApiV2
    ) {
        return new PlatformUrlResolver(storage.get(), platformApi.get(), platformApiV2.get());
    }

    @Override
    public PlatformUrlResolver get() {
        // Delegates to the static builder with the stored providers.
        return provideInstance(storageProvider, platformApiProvider, platformApiV2Provider);
    }

}
