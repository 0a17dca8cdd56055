/*
 * Builds AccountAuthenticator instances for dependency injection from one Provider per constructor
 * argument. get() and the static provideInstance each create a fresh authenticator, pulling one
 * value from every provider at that moment, while create only wraps the providers in a new
 * factory.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import com.google.gson.Gson;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountAuthenticatorFactory implements Factory<AccountAuthenticator> {
  /**
   * Providers are stored rather than their values, so each get() asks them again; whether the same
   * dependency instance comes back depends on each provider's own scope.
   */
  private final Provider<AuthResolver> authResolver;

  private final Provider<ArchiveItemState> serverStorage;

  private final Provider<CredentialStore> tokenStorage;

  private final Provider<AccountApi> authApi;

  private final Provider<PlatformUrlResolver> platformResolver;

  private final Provider<Gson> gson;

  private final Provider<StatusReporter> statusReporter;

  private final Provider<DestinationRepository> destinationManager;

  public AccountAuthenticatorFactory(Provider<AuthResolver> authResolver,
      Provider<ArchiveItemState> serverStorage, Provider<CredentialStore> tokenStorage,
      Provider<AccountApi> authApi, Provider<PlatformUrlResolver> platformResolver,
      Provider<Gson> gson, Provider<StatusReporter> statusReporter,
      Provider<DestinationRepository> destinationManager) {
    this.authResolver = authResolver;
    this.serverStorage = serverStorage;
    this.tokenStorage = tokenStorage;
    this.authApi = authApi;
    this.platformResolver = platformResolver;
    this.gson = gson;
    this.statusReporter = statusReporter;
    this.destinationManager = destinationManager;
  }

  @Override
  public AccountAuthenticator get() {
    // Delegates to the static method so injected and direct callers build the authenticator the
    // same way.
    return provideInstance(authResolver, serverStorage, tokenStorage, authApi, platformResolver, gson, statusReporter, destinationManager);
  }

  public static AccountAuthenticatorFactory create(Provider<AuthResolver> authResolver,
      Provider<ArchiveItemState> serverStorage, Provider<CredentialStore> tokenStorage,
      Provider<AccountApi> authApi, Provider<PlatformUrlResolver> platformResolver,
      Provider<Gson> gson, Provider<StatusReporter> statusReporter, Provider<DestinationRepository> destinationManager) {
    return new AccountAuthenticatorFactory(authResolver, serverStorage, tokenStorage, authApi, platformResolver, gson, statusReporter, destinationManager);
  }

  public static AccountAuthenticator provideInstance(Provider<AuthResolver> authResolver,
      Provider<ArchiveItemState> serverStorage, Provider<CredentialStore> tokenStorage,
      Provider<AccountApi> authApi, Provider<PlatformUrlResolver> platformResolver,
      Provider<Gson> gson, Provider<StatusReporter> statusReporter, Provider<DestinationRepository> destinationManager) {
    // Each call makes one constructor call, so two calls give two authenticators that may still
    // share whatever instances the providers hand out. Arguments follow the constructor's order,
    // which places gson between platformResolver and statusReporter.
    return new AccountAuthenticator(authResolver.get(), serverStorage.get(), tokenStorage.get(), authApi.get(), platformResolver.get(), gson.get(), statusReporter.get(), destinationManager.get());
  }
}
