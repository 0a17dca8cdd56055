package com.ralrorel.mobile.storage;

public final class StorageModule {
    public StorageModule(Database database) {
        kotlin.y.d.k_2.f(database, "database");
    }
}
