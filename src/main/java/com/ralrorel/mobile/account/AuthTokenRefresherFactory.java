/*
 * Dependency-injection factory that builds a new AuthTokenRefresher on each get() from the
 * credential store, archive state and Retrofit providers; create only wraps the providers.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthTokenRefresherFactory implements Factory<AuthTokenRefresher> {
  /**
   * Providers are kept rather than values, so each get() asks all three again.
   */
  private final Provider<CredentialStore> tokenStorage;

  private final Provider<ArchiveItemState> serverStorage;

  private final Provider<Retrofit> retrofit;

  public AuthTokenRefresherFactory(Provider<CredentialStore> tokenStorage,
      Provider<ArchiveItemState> serverStorage, Provider<Retrofit> retrofit) {
    this.tokenStorage = tokenStorage;
    this.serverStorage = serverStorage;
    this.retrofit = retrofit;
  }

  @Override
  public AuthTokenRefresher get() {
    return provideInstance(tokenStorage, serverStorage, retrofit);
  }

  public static AuthTokenRefresherFactory create(Provider<CredentialStore> tokenStorage,
      Provider<ArchiveItemState> serverStorage, Provider<Retrofit> retrofit) {
    return new AuthTokenRefresherFactory(tokenStorage, serverStorage, retrofit);
  }

  public static AuthTokenRefresher provideInstance(Provider<CredentialStore> tokenStorage,
      Provider<ArchiveItemState> serverStorage, Provider<Retrofit> retrofit) {
    // The token-storage provider feeds the refresher's storage parameter; the order is storage,
    // serverStorage, retrofit.
    return new AuthTokenRefresher(tokenStorage.get(), serverStorage.get(), retrofit.get());
  }
}
