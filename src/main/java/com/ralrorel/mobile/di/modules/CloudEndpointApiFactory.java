package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import retrofit2.Retrofit;

public final class CloudEndpointApiFactory implements c_2<DeviceApi> {

  private final ApiModule provider;

  private final a<Retrofit> retrofit;

  public CloudEndpointApiFactory(ApiModule paramApiModule, a<Retrofit> paramAProvider) {
    provider = paramApiModule;
    retrofit = paramAProvider;
  }

  public static CloudEndpointApiFactory create(ApiModule paramApiModule,
      a<Retrofit> paramAProvider) {
    return new CloudEndpointApiFactory(paramApiModule, paramAProvider);
  }

  public static DeviceApi provideEndpointApi(ApiModule paramApiModule,
      a<Retrofit> paramAProvider) {
    return provideEndpointApiChecked(paramApiModule, paramAProvider.get());
  }

  public static DeviceApi provideEndpointApiChecked(ApiModule paramApiModule,
      Retrofit paramRetrofit) {
    DeviceApi deviceApi = paramApiModule.provideStatusReporterApi(paramRetrofit);
    return e_2.c(deviceApi,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final DeviceApi get() {
    return provideEndpointApi(provider, retrofit);
  }
}
