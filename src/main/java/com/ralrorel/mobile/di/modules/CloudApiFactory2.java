package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import retrofit2.Retrofit;

public final class CloudApiFactory2 implements c_2<TenantApi> {

  private final ApiModule provider;

  private final a<Retrofit> retrofit;

  public CloudApiFactory2(ApiModule paramApiModule, a<Retrofit> paramAProvider) {
    provider = paramApiModule;
    retrofit = paramAProvider;
  }

  public static CloudApiFactory2 create(ApiModule paramApiModule,
      a<Retrofit> paramAProvider) {
    return new CloudApiFactory2(paramApiModule, paramAProvider);
  }

  public static TenantApi provideCloudApi(ApiModule paramApiModule, a<Retrofit> paramAProvider) {
    return provideCloudApiChecked(paramApiModule, paramAProvider.get());
  }

  public static TenantApi provideCloudApiChecked(ApiModule paramApiModule, Retrofit paramRetrofit) {
    return e_2.c(paramApiModule.provideCloudPlatformApi(paramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final TenantApi get() {
    return provideCloudApi(provider, retrofit);
  }
}
