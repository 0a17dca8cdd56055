/*
 * Exposes a DatabaseInfoProvider as the InfoProvider interface: get() fetches the concrete
 * provider and routes it through provideDao. provideDao calls ApiModule.provideBackupInfoStorage
 * before returning the same object.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.DatabaseInfoProvider;
import com.ralrorel.mobile.storage.InfoProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaoFactory implements Factory<InfoProvider> {
  private final ApiModule module;

  private final Provider<DatabaseInfoProvider> daoProvider;

  public DaoFactory(ApiModule module, Provider<DatabaseInfoProvider> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public InfoProvider get() {
    return provideDao(module, daoProvider.get());
  }

  public static DaoFactory create(ApiModule module, Provider<DatabaseInfoProvider> daoProvider) {
    return new DaoFactory(module, daoProvider);
  }

  public static InfoProvider provideInstance(ApiModule instance, Provider<DatabaseInfoProvider> daoProvider) {
    return provideDao(instance, daoProvider.get());
  }

  public static InfoProvider provideDao(ApiModule instance, DatabaseInfoProvider dao) {
    // This call's return value is ignored. The result is dao cast to InfoProvider, so only a null
    // dao makes checkNotNull throw.
    instance.provideBackupInfoStorage(dao);
    return Preconditions.checkNotNull(
        (InfoProvider) dao, "Cannot return null from a non-@Nullable @Provides method");
  }
}
