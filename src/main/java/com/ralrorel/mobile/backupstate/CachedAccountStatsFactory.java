/*
 * Dagger factory for CachedAccountStats; each get() or createInstance call reads the
 * DestinationType provider and returns a new instance.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.destinations.DestinationType;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CachedAccountStatsFactory implements Factory<CachedAccountStats> {
  private final Provider<DestinationType> destinationTypeProvider;

  public CachedAccountStatsFactory(Provider<DestinationType> destinationTypeProvider) {
    this.destinationTypeProvider = destinationTypeProvider;
  }

  public static CachedAccountStatsFactory create(Provider<DestinationType> destinationTypeProvider) {
    return new CachedAccountStatsFactory(destinationTypeProvider);
  }

  public static CachedAccountStats createInstance(Provider<DestinationType> destinationTypeProvider) {
    // The destination type is fixed for the instance's lifetime, so it decides once whether
    // loadAccount can ever start a fetch.
    return new CachedAccountStats(destinationTypeProvider.get());
  }

  @Override
  public CachedAccountStats get() {
    return createInstance(destinationTypeProvider);
  }
}
