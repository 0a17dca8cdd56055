/*
 * Dagger factory that builds a ResourceCache from four injected providers. The AmsResolver,
 * OkHttpClient and Retrofit providers are resolved when an instance is built. The DestinationItem
 * provider is handed over wrapped rather than resolved. get delegates to the static newInstance,
 * so each get call builds a new ResourceCache.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.ams.AmsResolver;

public final class StorageProvider implements dagger.internal.Factory<ResourceCache> {
    /**
     * The fields keep the providers themselves, not their values, so nothing is resolved until get
     * runs.
     */
    private final javax.inject.Provider<AmsResolver> configProvider;
    private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;
    private final javax.inject.Provider<retrofit2.Retrofit> retrofitProvider;
    private final javax.inject.Provider<DestinationItem> tokenProvider;

    public StorageProvider(javax.inject.Provider<AmsResolver> configProvider, javax.inject.Provider<okhttp3.OkHttpClient> clientProvider, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider, javax.inject.Provider<DestinationItem> tokenProvider) {
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.retrofitProvider = retrofitProvider;
        this.tokenProvider = tokenProvider;
    }

    /**
     * Static equivalent of the constructor; it keeps the same provider order.
     */
    public static StorageProvider create(javax.inject.Provider<AmsResolver> configProvider, javax.inject.Provider<okhttp3.OkHttpClient> clientProvider, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider, javax.inject.Provider<DestinationItem> tokenProvider) {
        return new StorageProvider(configProvider, clientProvider, retrofitProvider, tokenProvider);
    }

    // The token provider is wrapped lazily
    public static ResourceCache newInstance(javax.inject.Provider<AmsResolver> configProvider, javax.inject.Provider<okhttp3.OkHttpClient> clientProvider, javax.inject.Provider<retrofit2.Retrofit> retrofitProvider, javax.inject.Provider<DestinationItem> tokenProvider) {
        // DoubleCheck.lazy defers tokenProvider.get() until the ResourceCache first asks for the
        // value, and later requests return that same value. The other three providers are called
        // right here, in argument order: config, client, retrofit.
        return new ResourceCache(configProvider.get(), clientProvider.get(), retrofitProvider.get(), dagger.internal.DoubleCheck.lazy(tokenProvider));
    }

    @Override
    public ResourceCache get() {
        // No instance is cached here; every call goes through newInstance and resolves the three
        // eager providers again.
        return newInstance(this.configProvider, this.clientProvider, this.retrofitProvider, this.tokenProvider);
    }
}
