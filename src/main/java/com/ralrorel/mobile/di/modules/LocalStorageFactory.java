package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.AccountStorage;
import com.ralrorel.mobile.storage.CredentialStore;

import e.b.c_2;
import e.b.e_2;
import g.a.a;

public final class LocalStorageFactory implements c_2<CredentialStore> {

  private final ApiModule provider;

  private final a<AccountStorage> storageProvider;

  public LocalStorageFactory(ApiModule paramApiModule,
      a<AccountStorage> paramAProvider) {
    provider = paramApiModule;
    storageProvider = paramAProvider;
  }

  public static LocalStorageFactory create(ApiModule paramApiModule,
      a<AccountStorage> paramAProvider) {
    return new LocalStorageFactory(paramApiModule, paramAProvider);
  }

  public static CredentialStore provideLocalStorage(ApiModule paramApiModule,
      a<AccountStorage> paramAProvider) {
    return provideLocalStorageChecked(paramApiModule, paramAProvider.get());
  }

  public static CredentialStore provideLocalStorageChecked(ApiModule paramApiModule,
      AccountStorage paramAccountStorage) {
    return e_2.c(paramApiModule.provideTokenDataStorage(paramAccountStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final CredentialStore get() {
    return provideLocalStorage(provider, storageProvider);
  }
}
