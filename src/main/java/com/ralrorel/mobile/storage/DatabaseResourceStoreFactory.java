/*
 * Creates a DatabaseResourceStore from an injected Database provider; get() builds a new store on
 * each call.
 */
package com.ralrorel.mobile.storage;

public final class DatabaseResourceStoreFactory implements dagger.internal.Factory<DatabaseResourceStore> {
    private final javax.inject.Provider<Database> databaseProvider;

    public DatabaseResourceStoreFactory(javax.inject.Provider<Database> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DatabaseResourceStore get() {
        return newInstance(this.databaseProvider);
    }

    public static DatabaseResourceStoreFactory create(javax.inject.Provider<Database> databaseProvider) {
        return new DatabaseResourceStoreFactory(databaseProvider);
    }

    /**
     * The provider is resolved here, when a store is built, not when the factory is created.
     */
    public static DatabaseResourceStore newInstance(javax.inject.Provider<Database> databaseProvider) {
        return new DatabaseResourceStore(databaseProvider.get());
    }
}
