/*
 * Creates the TenantApi service from a Retrofit instance: get resolves the Retrofit provider, and
 * ApiModule.provideCloudPlatformApi turns it into the service. A null service from the module is
 * rejected with a NullPointerException carrying the shown message, and no result is cached between
 * calls.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CloudApiFactory2 implements Factory<TenantApi> {

  private final ApiModule provider;

  private final Provider<Retrofit> retrofit;

  public CloudApiFactory2(ApiModule paramApiModule, Provider<Retrofit> paramAProvider) {
    provider = paramApiModule;
    retrofit = paramAProvider;
  }

  public static CloudApiFactory2 create(ApiModule paramApiModule,
      Provider<Retrofit> paramAProvider) {
    return new CloudApiFactory2(paramApiModule, paramAProvider);
  }

  public static TenantApi provideCloudApi(ApiModule paramApiModule, Provider<Retrofit> paramAProvider) {
    return provideCloudApiChecked(paramApiModule, paramAProvider.get());
  }

  public static TenantApi provideCloudApiChecked(ApiModule paramApiModule, Retrofit paramRetrofit) {
    // The binding behind the provider decides which Retrofit is used, and with it which client and
    // base URL the service calls go through.
    return Preconditions.checkNotNull(paramApiModule.provideCloudPlatformApi(paramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final TenantApi get() {
    return provideCloudApi(provider, retrofit);
  }
}
