/*
 * Produces a Retrofit by resolving a client, a Gson and a base URL string and passing them to
 * NetworkModule2.buildRetrofit. get delegates to provideRetrofit, which resolves the three
 * providers, and then to provideRetrofitChecked. That method calls the module and raises
 * NullPointerException with the shown message on a null result. Each get builds a new Retrofit.
 */
package com.ralrorel.mobile.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory2 implements Factory<Retrofit> {

  private final NetworkModule2 module;

  private final Provider<OkHttpClient> client;

  private final Provider<Gson> gson;

  /**
   * Any String binding can sit here; an invalid URL fails inside buildRetrofit with
   * IllegalArgumentException.
   */
  private final Provider<String> baseUrl;

  public RetrofitFactory2(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<Gson> paramAProvider2,
      Provider<String> paramAProvider3) {
    module = paramNetworkModule2;
    client = paramAProvider1;
    gson = paramAProvider2;
    baseUrl = paramAProvider3;
  }

  public static RetrofitFactory2 create(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<Gson> paramAProvider2,
      Provider<String> paramAProvider3) {
    return new RetrofitFactory2(paramNetworkModule2, paramAProvider1, paramAProvider2,
        paramAProvider3);
  }

  public static Retrofit provideRetrofit(NetworkModule2 paramNetworkModule2,
      Provider<OkHttpClient> paramAProvider1, Provider<Gson> paramAProvider2,
      Provider<String> paramAProvider3) {
    return provideRetrofitChecked(paramNetworkModule2, paramAProvider1.get(),
        paramAProvider2.get(), paramAProvider3.get());
  }

  public static Retrofit provideRetrofitChecked(NetworkModule2 paramNetworkModule2,
      OkHttpClient paramX, Gson paramGson, String paramString) {
    // The client passed here decides which interceptors and TLS setup the resulting service calls
    // go through.
    return Preconditions.checkNotNull(paramNetworkModule2.buildRetrofit(paramX, paramGson, paramString),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public final Retrofit get() {
    return provideRetrofit(module, client, gson, baseUrl);
  }
}
