/*
 * Dagger factory for TokenInterceptor. Each get() resolves the credential store provider again and
 * returns a new interceptor, with no caching in the factory.
 */
package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.storage.CredentialStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Dagger factory for {@link TokenInterceptor}.
 */
public final class TokenInterceptorFactory implements Factory<TokenInterceptor> {
  private final Provider<CredentialStore> provider;

  public TokenInterceptorFactory(Provider<CredentialStore> provider) {
    this.provider = provider;
  }

  @NotNull
  @Override
  public TokenInterceptor get() {
    return newInstance(this.provider);
  }

  public static TokenInterceptorFactory create(Provider<CredentialStore> provider) {
    return new TokenInterceptorFactory(provider);
  }

  /**
   * Takes the provider and resolves it here rather than receiving a ready CredentialStore.
   */
  public static TokenInterceptor newInstance(Provider<CredentialStore> authStorage) {
    return new TokenInterceptor(authStorage.get());
  }
}
