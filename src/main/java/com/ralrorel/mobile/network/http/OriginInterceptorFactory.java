package com.ralrorel.mobile.network.http;

import com.ralrorel.mobile.storage.ArchiveItemState;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OriginInterceptorFactory implements Factory<OriginInterceptor> {
    private final Provider<ArchiveItemState> serverStorageProvider;

    public OriginInterceptorFactory(Provider<ArchiveItemState> serverStorageProvider) {
        this.serverStorageProvider = serverStorageProvider;
    }

    @Override
    public OriginInterceptor get() {
        return newInstance(serverStorageProvider.get());
    }

    public static OriginInterceptorFactory create(Provider<ArchiveItemState> serverStorageProvider) {
        return new OriginInterceptorFactory(serverStorageProvider);
    }

    public static OriginInterceptor newInstance(ArchiveItemState serverStorage) {
        return new OriginInterceptor(serverStorage);
    }
}
