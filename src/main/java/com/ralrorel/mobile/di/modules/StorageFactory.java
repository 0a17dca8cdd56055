package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CachedInfoRepository;

import e.b.c_2;
import e.b.e_2;
import g.a.a;

public final class StorageFactory implements c_2<ArchiveItemState> {

  private final ApiModule provider;

  private final a<CachedInfoRepository> storageProvider;

  public StorageFactory(ApiModule paramApiModule,
      a<CachedInfoRepository> paramAProvider) {
    provider = paramApiModule;
    storageProvider = paramAProvider;
  }

  public static StorageFactory create(ApiModule paramApiModule,
      a<CachedInfoRepository> paramAProvider) {
    return new StorageFactory(paramApiModule, paramAProvider);
  }

  public static ArchiveItemState provideStorage(ApiModule paramApiModule,
      a<CachedInfoRepository> paramAProvider) {
    return provideStorageChecked(paramApiModule, paramAProvider.get());
  }

  public static ArchiveItemState provideStorageChecked(ApiModule paramApiModule,
      CachedInfoRepository paramCachedInfoRepository) {
    return e_2.c(paramApiModule.provideServerStorage(paramCachedInfoRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final ArchiveItemState get() {
    return provideStorage(provider, storageProvider);
  }
}
