package com.ralrorel.mobile.storage;

public final class StorageModuleFactory implements e.b.c_2<StorageModule> {
    private final g.a.a<Database> databaseProvider;

    public StorageModuleFactory(g.a.a<Database> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public StorageModule get() {
        return newInstance(this.databaseProvider);
    }

    public static StorageModuleFactory create(g.a.a<Database> databaseProvider) {
        return new StorageModuleFactory(databaseProvider);
    }

    public static StorageModule newInstance(g.a.a<Database> databaseProvider) {
        return new StorageModule(databaseProvider.get());
    }
}
