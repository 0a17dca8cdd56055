/*
 * Binds SyncClient to a DestinationStatistics object: get() fetches it from storageProvider and
 * passes it to provideSyncService. That method calls ApiModule.provideAnalyzeResultStorage and
 * returns the same object cast to SyncClient.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.storage.DestinationStatistics;
import com.ralrorel.mobile.sync.SyncClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncServiceFactory implements Factory<SyncClient> {
  private final ApiModule module;

  private final Provider<DestinationStatistics> storageProvider;

  public SyncServiceFactory(ApiModule module, Provider<DestinationStatistics> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public SyncClient get() {
    return provideSyncService(module, storageProvider.get());
  }

  public static SyncServiceFactory create(ApiModule module, Provider<DestinationStatistics> storageProvider) {
    return new SyncServiceFactory(module, storageProvider);
  }

  public static SyncClient provideInstance(ApiModule instance, Provider<DestinationStatistics> storageProvider) {
    return provideSyncService(instance, storageProvider.get());
  }

  public static SyncClient provideSyncService(ApiModule instance, DestinationStatistics storage) {
    // The value this call returns is not used. The result is storage itself, so checkNotNull
    // throws NullPointerException only when storageProvider supplied null.
    instance.provideAnalyzeResultStorage(storage);
    return Preconditions.checkNotNull(
        (SyncClient) storage, "Cannot return null from a non-@Nullable @Provides method");
  }
}
