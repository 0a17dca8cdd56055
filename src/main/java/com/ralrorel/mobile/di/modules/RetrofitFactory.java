/*
 * Assembles the Retrofit client: get() resolves an OkHttpClient, a Gson and a base URL String from
 * three providers and passes them to NetworkModule.createRetrofit. That call sets the base URL and
 * client and registers the String converter ahead of the Gson converter, so the String converter
 * is consulted first. It also adds the RxJava2 call adapter.
 */
package com.ralrorel.mobile.di.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule networkModule;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<String> baseUrlProvider;

  public RetrofitFactory(NetworkModule networkModule, Provider<OkHttpClient> clientProvider,
                         Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
    this.networkModule = networkModule;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(networkModule, clientProvider.get(), gsonProvider.get(), baseUrlProvider.get());
  }

  public static RetrofitFactory create(NetworkModule networkModule, Provider<OkHttpClient> clientProvider,
                                       Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
    return new RetrofitFactory(networkModule, clientProvider, gsonProvider, baseUrlProvider);
  }

  public static Retrofit provideInstance(NetworkModule instance, Provider<OkHttpClient> clientProvider,
                                         Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
    return provideRetrofit(instance, clientProvider.get(), gsonProvider.get(), baseUrlProvider.get());
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient client, Gson gson,
                                         String baseUrl) {
    // Retrofit.Builder.baseUrl throws IllegalArgumentException if the String is not a valid http
    // or https URL or if its path does not end in '/'. A bad base URL therefore fails inside
    // createRetrofit, before this null check.
    return Preconditions.checkNotNull(
        instance.createRetrofit(client, gson, baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
