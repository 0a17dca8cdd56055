/*
 * Builds a KeyStoreArchivePasswordStore from three injected providers: an owner id string, the
 * Database and an Android Context. get() delegates to newInstance, which resolves each provider at
 * that moment, so every call yields a fresh store and a fresh key-generation attempt in the
 * store's constructor.
 */
package com.ralrorel.mobile.storage;

import android.content.Context;

public final class ArchivePasswordStoreFactory implements dagger.internal.Factory<KeyStoreArchivePasswordStore> {
    private final javax.inject.Provider<String> idProvider;
    private final javax.inject.Provider<Database> databaseProvider;
    private final javax.inject.Provider<Context> contextProvider;

    public ArchivePasswordStoreFactory(javax.inject.Provider<String> idProvider, javax.inject.Provider<Database> databaseProvider, javax.inject.Provider<Context> contextProvider) {
        this.idProvider = idProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public KeyStoreArchivePasswordStore get() {
        return newInstance(this.idProvider, this.databaseProvider, this.contextProvider);
    }

    public static ArchivePasswordStoreFactory create(javax.inject.Provider<String> idProvider, javax.inject.Provider<Database> databaseProvider, javax.inject.Provider<Context> contextProvider) {
        return new ArchivePasswordStoreFactory(idProvider, databaseProvider, contextProvider);
    }

    public static KeyStoreArchivePasswordStore newInstance(javax.inject.Provider<String> idProvider, javax.inject.Provider<Database> databaseProvider, javax.inject.Provider<Context> contextProvider) {
        // Providers are resolved in argument order, id, database, context; each store built here
        // gets its own one-time password map, not shared with other instances.
        return new KeyStoreArchivePasswordStore(idProvider.get(), databaseProvider.get(), contextProvider.get());
    }
}
