package com.ralrorel.mobile.storage;

public final class DatabaseResourceStoreFactory implements e.b.c_2<DatabaseResourceStore> {
    private final g.a.a<Database> databaseProvider;

    public DatabaseResourceStoreFactory(g.a.a<Database> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public DatabaseResourceStore get() {
        return newInstance(this.databaseProvider);
    }

    public static DatabaseResourceStoreFactory create(g.a.a<Database> databaseProvider) {
        return new DatabaseResourceStoreFactory(databaseProvider);
    }

    public static DatabaseResourceStore newInstance(g.a.a<Database> databaseProvider) {
        return new DatabaseResourceStore(databaseProvider.get());
    }
}
