/*
 * Dagger factory that keeps providers for the four constructor arguments of AmsResolver and builds
 * a new resolver on each get(). create() only wraps the providers, and newInstance pulls one value
 * from each before calling the constructor.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.server.ServerInfoCallback;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Provider-backed factory for {@link AmsResolver}.
 */
public final class AmsResolverFactory implements Factory<AmsResolver> {
    private final Provider<PlatformUrlResolver> platformResolverProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<ServerInfoCallback> dataCollectorProvider;

    public AmsResolverFactory(
            Provider<PlatformUrlResolver> platformResolverProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<ServerInfoCallback> dataCollectorProvider
    ) {
        // Providers are stored without checks, so a null one fails only when get() dereferences
        // it.
        this.platformResolverProvider = platformResolverProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.retrofitProvider = retrofitProvider;
        this.dataCollectorProvider = dataCollectorProvider;
    }

    public static AmsResolverFactory create(
            Provider<PlatformUrlResolver> platformResolverProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<ServerInfoCallback> dataCollectorProvider
    ) {
        return new AmsResolverFactory(
                platformResolverProvider,
                okHttpClientProvider,
                retrofitProvider,
                dataCollectorProvider
        );
    }

    public static AmsResolver newInstance(
            Provider<PlatformUrlResolver> platformResolverProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<ServerInfoCallback> dataCollectorProvider
    ) {
        // Providers are read once per call, in constructor order, and the constructor rejects any
        // null value. Each call makes a new resolver, so its cached devices and restore URLs are
        // not shared with resolvers built by other calls.
        return new AmsResolver(
                platformResolverProvider.get(),
                okHttpClientProvider.get(),
                retrofitProvider.get(),
                dataCollectorProvider.get()
        );
    }

    @Override
    public AmsResolver get() {
        // Follows the same path as newInstance with the stored providers; nothing is cached here.
        return newInstance(
                platformResolverProvider,
                okHttpClientProvider,
                retrofitProvider,
                dataCollectorProvider
        );
    }
}
