package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.server.ServerInfoCallback;

import e.b.c_2;
import g.a.a;
import h.x;

import retrofit2.r;

/**
 * Provider-backed factory for {@link AmsResolver}.
 */
public final class AmsResolverFactory implements c_2<AmsResolver> {
    private final a<PlatformUrlResolver> platformResolverProvider;
    private final a<x> okHttpClientProvider;
    private final a<r> retrofitProvider;
    private final a<ServerInfoCallback> dataCollectorProvider;

    public AmsResolverFactory(
            a<PlatformUrlResolver> platformResolverProvider,
            a<x> okHttpClientProvider,
            a<r> retrofitProvider,
            a<ServerInfoCallback> dataCollectorProvider
    ) {
        this.platformResolverProvider = platformResolverProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.retrofitProvider = retrofitProvider;
        this.dataCollectorProvider = dataCollectorProvider;
    }

    public static AmsResolverFactory create(
            a<PlatformUrlResolver> platformResolverProvider,
            a<x> okHttpClientProvider,
            a<r> retrofitProvider,
            a<ServerInfoCallback> dataCollectorProvider
    ) {
        return new AmsResolverFactory(
                platformResolverProvider,
                okHttpClientProvider,
                retrofitProvider,
                dataCollectorProvider
        );
    }

    public static AmsResolver newInstance(
            a<PlatformUrlResolver> platformResolverProvider,
            a<x> okHttpClientProvider,
            a<r> retrofitProvider,
            a<ServerInfoCallback> dataCollectorProvider
    ) {
        return new AmsResolver(
                platformResolverProvider.get(),
                okHttpClientProvider.get(),
                retrofitProvider.get(),
                dataCollectorProvider.get()
        );
    }

    @Override
    public AmsResolver get() {
        return newInstance(
                platformResolverProvider,
                okHttpClientProvider,
                retrofitProvider,
                dataCollectorProvider
        );
    }
}
