/*
 * Supplies the OkHttpClient by passing a Context from contextProvider to
 * NetworkModule.createOkHttpClient. That method attaches the persistent cookie jar and the
 * masking, BASIC-level logging interceptor, then applies the default client configs.
 */
package com.ralrorel.mobile.di.modules;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule networkModule;

    private final Provider<Context> contextProvider;

    public OkHttpClientFactory(NetworkModule networkModule, Provider<Context> contextProvider) {
        this.networkModule = networkModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public OkHttpClient get() {
        // Each get() builds a brand-new client with its own interceptor objects, and only the
        // cookie jar comes from PersistentCookieJar.getInstance. Sharing one client therefore
        // requires the caller to hold on to it.
        return provideOkHttpClient(networkModule, contextProvider.get());
    }

    public static OkHttpClientFactory create(NetworkModule networkModule, Provider<Context> contextProvider) {
        return new OkHttpClientFactory(networkModule, contextProvider);
    }

    public static OkHttpClient provideInstance(NetworkModule instance, Provider<Context> contextProvider) {
        return provideOkHttpClient(instance, contextProvider.get());
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.createOkHttpClient(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
