/*
 * Creates a StorageModule from an injected Database provider, resolving the provider on each get()
 * so every call builds a new module.
 */
package com.ralrorel.mobile.storage;

public final class StorageModuleFactory implements dagger.internal.Factory<StorageModule> {
    private final javax.inject.Provider<Database> databaseProvider;

    public StorageModuleFactory(javax.inject.Provider<Database> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public StorageModule get() {
        return newInstance(this.databaseProvider);
    }

    public static StorageModuleFactory create(javax.inject.Provider<Database> databaseProvider) {
        return new StorageModuleFactory(databaseProvider);
    }

    /**
     * A null Database from the provider fails here, in the module constructor's check.
     */
    public static StorageModule newInstance(javax.inject.Provider<Database> databaseProvider) {
        return new StorageModule(databaseProvider.get());
    }
}
