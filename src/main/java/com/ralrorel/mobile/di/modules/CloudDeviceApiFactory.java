/*
 * Creates the UserApi service by resolving a Retrofit provider and handing it to
 * ApiModule.provideCloudPlatformApiV2. Each get call repeats both steps, and a null service is
 * turned into a NullPointerException with the shown message.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CloudDeviceApiFactory implements Factory<UserApi> {

  private final ApiModule provider;

  private final Provider<Retrofit> retrofit;

  public CloudDeviceApiFactory(ApiModule paramApiModule, Provider<Retrofit> paramAProvider) {
    provider = paramApiModule;
    retrofit = paramAProvider;
  }

  public static CloudDeviceApiFactory create(ApiModule paramApiModule,
      Provider<Retrofit> paramAProvider) {
    return new CloudDeviceApiFactory(paramApiModule, paramAProvider);
  }

  public static UserApi provideDeviceApi(ApiModule paramApiModule,
      Provider<Retrofit> paramAProvider) {
    // The Retrofit is fetched from the provider on every call rather than held in a field, so
    // whatever instance the provider returns at that moment is used.
    return provideDeviceApiChecked(paramApiModule, paramAProvider.get());
  }

  public static UserApi provideDeviceApiChecked(ApiModule paramApiModule,
      Retrofit paramRetrofit) {
    return Preconditions.checkNotNull(paramApiModule.provideCloudPlatformApiV2(paramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final UserApi get() {
    return provideDeviceApi(provider, retrofit);
  }
}
