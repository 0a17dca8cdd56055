/*
 * Builds a Retrofit that reuses the configuration of a base Retrofit but swaps in a different
 * OkHttpClient, via NetworkModule2.rebuildRetrofit. get resolves both providers on every call and
 * hands them to the module, so each call yields a new Retrofit. A null from the module raises
 * NullPointerException with the shown message.
 */
package com.ralrorel.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class AuthRetrofitFactory implements Factory<Retrofit> {

  private final NetworkModule2 networkModule;

  private final Provider<OkHttpClient> client;

  private final Provider<Retrofit> baseRetrofit;

  public AuthRetrofitFactory(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<Retrofit> paramAProvider2) {
    networkModule = paramNetworkModule2;
    client = paramAProvider1;
    baseRetrofit = paramAProvider2;
  }

  public static AuthRetrofitFactory create(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<Retrofit> paramAProvider2) {
    return new AuthRetrofitFactory(paramNetworkModule2, paramAProvider1, paramAProvider2);
  }

  public static Retrofit provideAuthRetrofit(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<Retrofit> paramAProvider2) {
    // The client provider is resolved before the base Retrofit provider.
    return provideAuthRetrofitChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get());
  }

  public static Retrofit provideAuthRetrofitChecked(NetworkModule2 paramNetworkModule2,
      OkHttpClient paramX, Retrofit paramRetrofit) {
    // The base Retrofit is left as it is; only the builder copied from it receives the new client.
    return Preconditions.checkNotNull(paramNetworkModule2.rebuildRetrofit(paramX, paramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Retrofit get() {
    return provideAuthRetrofit(networkModule, client, baseRetrofit);
  }
}
