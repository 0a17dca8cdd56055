/*
 * Exposes a KeyStoreArchivePasswordStore as the ArchivePasswordStore interface from the storage
 * package. get() resolves the concrete store from databaseProvider and passes it to
 * provideDatabase. That method lets ApiModule.provideArchivePasswordStorage see the store and then
 * returns that same object.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.KeyStoreArchivePasswordStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory2 implements Factory<ArchivePasswordStore> {
  private final ApiModule module;

  private final Provider<KeyStoreArchivePasswordStore> databaseProvider;

  public DatabaseFactory2(ApiModule module, Provider<KeyStoreArchivePasswordStore> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ArchivePasswordStore get() {
    return provideDatabase(module, databaseProvider.get());
  }

  public static DatabaseFactory2 create(ApiModule module,
                                        Provider<KeyStoreArchivePasswordStore> databaseProvider) {
    return new DatabaseFactory2(module, databaseProvider);
  }

  public static ArchivePasswordStore provideInstance(ApiModule instance,
                                                     Provider<KeyStoreArchivePasswordStore> databaseProvider) {
    return provideDatabase(instance, databaseProvider.get());
  }

  public static ArchivePasswordStore provideDatabase(ApiModule instance,
                                                     KeyStoreArchivePasswordStore database) {
    // Whatever provideArchivePasswordStorage returns is dropped. The object returned is database
    // itself, cast to the interface type, so checkNotNull only throws when databaseProvider
    // produced null.
    instance.provideArchivePasswordStorage(database);
    return Preconditions.checkNotNull(
        (ArchivePasswordStore) database,
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
