/*
 * Dependency-injection factory that creates a new OAuthTokenRefresher on each get() from the
 * current values of four providers; create only builds the factory itself.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthSessionFactory implements Factory<OAuthTokenRefresher> {
  /**
   * Providers are kept rather than values, so each get() resolves all four dependencies again.
   */
  private final Provider<AuthResolver> authResolver;

  private final Provider<CredentialStore> tokenStorage;

  private final Provider<ArchiveItemState> serverStorage;

  private final Provider<Retrofit> retrofit;

  public AuthSessionFactory(Provider<AuthResolver> authResolver,
      Provider<CredentialStore> tokenStorage, Provider<ArchiveItemState> serverStorage,
      Provider<Retrofit> retrofit) {
    this.authResolver = authResolver;
    this.tokenStorage = tokenStorage;
    this.serverStorage = serverStorage;
    this.retrofit = retrofit;
  }

  @Override
  public OAuthTokenRefresher get() {
    return provideInstance(authResolver, tokenStorage, serverStorage, retrofit);
  }

  public static AuthSessionFactory create(Provider<AuthResolver> authResolver,
      Provider<CredentialStore> tokenStorage, Provider<ArchiveItemState> serverStorage,
      Provider<Retrofit> retrofit) {
    return new AuthSessionFactory(authResolver, tokenStorage, serverStorage, retrofit);
  }

  public static OAuthTokenRefresher provideInstance(Provider<AuthResolver> authResolver,
      Provider<CredentialStore> tokenStorage, Provider<ArchiveItemState> serverStorage,
      Provider<Retrofit> retrofit) {
    // Arguments reach the constructor in the order authResolver, tokenStorage, serverStorage,
    // retrofit, matching the order the providers are accepted.
    return new OAuthTokenRefresher(authResolver.get(), tokenStorage.get(), serverStorage.get(), retrofit.get());
  }
}
