package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;

import e.b.c_2;
import e.b.e_2;
import g.a.a;
import retrofit2.Retrofit;

public final class CloudDeviceApiFactory implements c_2<UserApi> {

  private final ApiModule provider;

  private final a<Retrofit> retrofit;

  public CloudDeviceApiFactory(ApiModule paramApiModule, a<Retrofit> paramAProvider) {
    provider = paramApiModule;
    retrofit = paramAProvider;
  }

  public static CloudDeviceApiFactory create(ApiModule paramApiModule,
      a<Retrofit> paramAProvider) {
    return new CloudDeviceApiFactory(paramApiModule, paramAProvider);
  }

  public static UserApi provideDeviceApi(ApiModule paramApiModule,
      a<Retrofit> paramAProvider) {
    return provideDeviceApiChecked(paramApiModule, paramAProvider.get());
  }

  public static UserApi provideDeviceApiChecked(ApiModule paramApiModule,
      Retrofit paramRetrofit) {
    return e_2.c(paramApiModule.provideCloudPlatformApiV2(paramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final UserApi get() {
    return provideDeviceApi(provider, retrofit);
  }
}
