package com.ralrorel.mobile.storage;

import android.content.Context;

public final class ArchivePasswordStoreFactory implements e.b.c_2<KeyStoreArchivePasswordStore> {
    private final g.a.a<String> idProvider;
    private final g.a.a<Database> databaseProvider;
    private final g.a.a<Context> contextProvider;

    public ArchivePasswordStoreFactory(g.a.a<String> idProvider, g.a.a<Database> databaseProvider, g.a.a<Context> contextProvider) {
        this.idProvider = idProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public KeyStoreArchivePasswordStore get() {
        return newInstance(this.idProvider, this.databaseProvider, this.contextProvider);
    }

    public static ArchivePasswordStoreFactory create(g.a.a<String> idProvider, g.a.a<Database> databaseProvider, g.a.a<Context> contextProvider) {
        return new ArchivePasswordStoreFactory(idProvider, databaseProvider, contextProvider);
    }

    public static KeyStoreArchivePasswordStore newInstance(g.a.a<String> idProvider, g.a.a<Database> databaseProvider, g.a.a<Context> contextProvider) {
        return new KeyStoreArchivePasswordStore((String) idProvider.get(), (Database) databaseProvider.get(), (Context) contextProvider.get());
    }
}
