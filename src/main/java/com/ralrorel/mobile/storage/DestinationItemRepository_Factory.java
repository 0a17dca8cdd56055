/*
 * Dagger factory that builds a DestinationItemRepository from a provider of the destination
 * factory and a provider of the database.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.destinations.DestinationFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DestinationItemRepository_Factory implements Factory<DestinationItemRepository> {
  private final Provider<DestinationFactory> destinationItemFactoryProvider;

  private final Provider<Database> databaseProvider;

  public DestinationItemRepository_Factory(
      Provider<DestinationFactory> destinationItemFactoryProvider,
      Provider<Database> databaseProvider) {
    this.destinationItemFactoryProvider = destinationItemFactoryProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DestinationItemRepository get() {
    // Makes no caching here: each get call asks both providers for values and builds a new
    // repository.
    return newInstance(destinationItemFactoryProvider, databaseProvider);
  }

  public static DestinationItemRepository_Factory create(
      Provider<DestinationFactory> destinationItemFactoryProvider,
      Provider<Database> databaseProvider) {
    return new DestinationItemRepository_Factory(destinationItemFactoryProvider, databaseProvider);
  }

  public static DestinationItemRepository newInstance(
      Provider<DestinationFactory> destinationItemFactoryProvider,
      Provider<Database> databaseProvider) {
    // The database provider must yield a database whose scheduler is already set, because the
    // repository constructor reads it.
    return new DestinationItemRepository(destinationItemFactoryProvider.get(), databaseProvider.get());
  }
}
