/*
 * Dagger factory that builds a DestinationStatistics from a destination id provider and a database
 * provider.
 */
package com.ralrorel.mobile.storage;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DestinationStatisticsFactory implements Factory<DestinationStatistics> {
  private final Provider<String> destinationIdProvider;

  private final Provider<Database> databaseProvider;

  public DestinationStatisticsFactory(Provider<String> destinationIdProvider,
      Provider<Database> databaseProvider) {
    this.destinationIdProvider = destinationIdProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DestinationStatistics get() {
    // Builds a new instance on every call, pulling a fresh id and database from the providers.
    return newInstance(destinationIdProvider, databaseProvider);
  }

  public static DestinationStatisticsFactory create(Provider<String> destinationIdProvider,
      Provider<Database> databaseProvider) {
    return new DestinationStatisticsFactory(destinationIdProvider, databaseProvider);
  }

  public static DestinationStatistics newInstance(Provider<String> destinationIdProvider,
      Provider<Database> databaseProvider) {
    return new DestinationStatistics(destinationIdProvider.get(), databaseProvider.get());
  }
}
