/*
 * Dagger factory for LocalHostnameVerifier. Each get() reads the destination-type provider anew
 * and returns a fresh verifier, which keeps the type in force at that moment.
 */
package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.destinations.DestinationType;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public final class LocalHostnameVerifierFactory implements Factory<LocalHostnameVerifier> {
  private final Provider<DestinationType> provider;

  public LocalHostnameVerifierFactory(Provider<DestinationType> provider) {
    this.provider = provider;
  }

  public static LocalHostnameVerifierFactory create(Provider<DestinationType> provider) {
    return new LocalHostnameVerifierFactory(provider);
  }

  @NotNull
  @Override
  public LocalHostnameVerifier get() {
    return newInstance(this.provider);
  }

  /**
   * Resolves the provider here rather than taking the destination type as a value.
   */
  public static LocalHostnameVerifier newInstance(Provider<DestinationType> destinationType) {
    return new LocalHostnameVerifier(destinationType.get());
  }
}
