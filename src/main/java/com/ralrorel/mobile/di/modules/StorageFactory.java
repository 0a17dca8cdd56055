/*
 * Supplies an ArchiveItemState, the type that buildClient consults for stored discovery
 * configuration, by resolving a CachedInfoRepository provider and handing it to
 * ApiModule.provideServerStorage. get goes through provideStorage, which resolves the provider. It
 * then reaches provideStorageChecked, which calls the module and throws NullPointerException with
 * the shown message on null.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CachedInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageFactory implements Factory<ArchiveItemState> {

  private final ApiModule provider;

  private final Provider<CachedInfoRepository> storageProvider;

  public StorageFactory(ApiModule paramApiModule,
      Provider<CachedInfoRepository> paramAProvider) {
    provider = paramApiModule;
    storageProvider = paramAProvider;
  }

  public static StorageFactory create(ApiModule paramApiModule,
      Provider<CachedInfoRepository> paramAProvider) {
    return new StorageFactory(paramApiModule, paramAProvider);
  }

  public static ArchiveItemState provideStorage(ApiModule paramApiModule,
      Provider<CachedInfoRepository> paramAProvider) {
    return provideStorageChecked(paramApiModule, paramAProvider.get());
  }

  public static ArchiveItemState provideStorageChecked(ApiModule paramApiModule,
      CachedInfoRepository paramCachedInfoRepository) {
    // The repository instance is resolved fresh on each call and passed straight in; this factory
    // keeps no state between calls.
    return Preconditions.checkNotNull(paramApiModule.provideServerStorage(paramCachedInfoRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final ArchiveItemState get() {
    return provideStorage(provider, storageProvider);
  }
}
