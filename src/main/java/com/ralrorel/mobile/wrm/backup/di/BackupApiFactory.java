/*
 * Dagger factory that yields a BackupApi on each get by reading the Retrofit provider and
 * delegating to ApiModule.provideBackupApi. The static methods let generated code skip the factory
 * object. provideBackupApi rejects a null result with a NullPointerException.
 */
package com.ralrorel.mobile.wrm.backup.di;

import com.ralrorel.mobile.wrm.backup.api.BackupApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BackupApiFactory
  implements Factory<BackupApi>
{
  private final ApiModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public BackupApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  public static BackupApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider)
  {
    return new BackupApiFactory(module, retrofitProvider);
  }

  /**
   * Reads retrofitProvider once per call, so a scoped provider hands back the same Retrofit each
   * time.
   */
  public static BackupApi provideInstance(ApiModule module, Provider<Retrofit> retrofitProvider)
  {
    return provideBackupApi(module, retrofitProvider.get());
  }
  
  public static BackupApi provideBackupApi(ApiModule module, Retrofit retrofit)
  {
    BackupApi api = module.provideBackupApi(retrofit);
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
  
  public BackupApi get()
  {
    return provideInstance(module, retrofitProvider);
  }
}
