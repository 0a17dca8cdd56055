/*
 * Supplies BackupPermissionApi by passing a Retrofit to ApiModule.provideAmsDeviceApi. get(),
 * provideInstance and provideCloudApi all end in that same call. They differ only in where the
 * Retrofit comes from: the stored provider, a given provider, or a value passed in directly.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CloudApiFactory implements Factory<BackupPermissionApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CloudApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BackupPermissionApi get() {
    return provideCloudApi(module, retrofitProvider.get());
  }

  public static CloudApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new CloudApiFactory(module, retrofitProvider);
  }

  public static BackupPermissionApi provideInstance(ApiModule instance, Provider<Retrofit> retrofitProvider) {
    return provideCloudApi(instance, retrofitProvider.get());
  }

  public static BackupPermissionApi provideCloudApi(ApiModule instance, Retrofit retrofit) {
    // A null from the module becomes a NullPointerException here instead of reaching the objects
    // that depend on this API.
    return Preconditions.checkNotNull(
        instance.provideAmsDeviceApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
