/*
 * Creates the DeviceApi service. get resolves the Retrofit provider and passes it through
 * provideEndpointApi to provideEndpointApiChecked, which asks ApiModule.provideStatusReporterApi
 * for the service. A null result is rejected with a NullPointerException carrying the shown
 * message, so consumers can rely on a non-null DeviceApi.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CloudEndpointApiFactory implements Factory<DeviceApi> {

  private final ApiModule provider;

  private final Provider<Retrofit> retrofit;

  public CloudEndpointApiFactory(ApiModule paramApiModule, Provider<Retrofit> paramAProvider) {
    provider = paramApiModule;
    retrofit = paramAProvider;
  }

  public static CloudEndpointApiFactory create(ApiModule paramApiModule,
      Provider<Retrofit> paramAProvider) {
    return new CloudEndpointApiFactory(paramApiModule, paramAProvider);
  }

  public static DeviceApi provideEndpointApi(ApiModule paramApiModule,
      Provider<Retrofit> paramAProvider) {
    return provideEndpointApiChecked(paramApiModule, paramAProvider.get());
  }

  public static DeviceApi provideEndpointApiChecked(ApiModule paramApiModule,
      Retrofit paramRetrofit) {
    // The module call receives the Retrofit exactly as the provider returned it; nothing is
    // rebuilt or configured here.
    DeviceApi deviceApi = paramApiModule.provideStatusReporterApi(paramRetrofit);
    return Preconditions.checkNotNull(deviceApi,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final DeviceApi get() {
    return provideEndpointApi(provider, retrofit);
  }
}
