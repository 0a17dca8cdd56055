/*
 * Supplies a CredentialStore by resolving an AccountStorage provider and passing the instance to
 * ApiModule.provideTokenDataStorage. The path runs get, then provideLocalStorage, which resolves
 * the provider, then provideLocalStorageChecked, which calls the module and throws
 * NullPointerException with the shown message on a null result.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.AccountStorage;
import com.ralrorel.mobile.storage.CredentialStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalStorageFactory implements Factory<CredentialStore> {

  private final ApiModule provider;

  private final Provider<AccountStorage> storageProvider;

  public LocalStorageFactory(ApiModule paramApiModule,
      Provider<AccountStorage> paramAProvider) {
    provider = paramApiModule;
    storageProvider = paramAProvider;
  }

  public static LocalStorageFactory create(ApiModule paramApiModule,
      Provider<AccountStorage> paramAProvider) {
    return new LocalStorageFactory(paramApiModule, paramAProvider);
  }

  public static CredentialStore provideLocalStorage(ApiModule paramApiModule,
      Provider<AccountStorage> paramAProvider) {
    return provideLocalStorageChecked(paramApiModule, paramAProvider.get());
  }

  public static CredentialStore provideLocalStorageChecked(ApiModule paramApiModule,
      AccountStorage paramAccountStorage) {
    // Whatever the module returns is passed through unwrapped and uncached, so every get asks the
    // module again.
    return Preconditions.checkNotNull(paramApiModule.provideTokenDataStorage(paramAccountStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final CredentialStore get() {
    return provideLocalStorage(provider, storageProvider);
  }
}
