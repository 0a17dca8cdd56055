/*
 * Supplies the AccountApi binding: get() pulls a Retrofit from the injected provider and hands it
 * to ApiModule.provideAuthorizationApi, and the static provideInstance and provideAuthApi do the
 * same without a factory object. The constructor and create() only store their arguments, so
 * nothing is built until get() runs.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.api.AccountApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthApiFactory implements Factory<AccountApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AuthApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {
    // A Retrofit is requested on every call, and whether it is shared depends on the provider
    // given.
    return provideAuthApi(module, retrofitProvider.get());
  }

  public static AuthApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new AuthApiFactory(module, retrofitProvider);
  }

  public static AccountApi provideInstance(ApiModule instance, Provider<Retrofit> retrofitProvider) {
    return provideAuthApi(instance, retrofitProvider.get());
  }

  public static AccountApi provideAuthApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideAuthorizationApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
