/*
 * Dagger factory that produces a BrowsingService on each get. It reads the Retrofit provider,
 * passes the result to ApiModule.provideBrowsingService and checks that the returned service is
 * not null. The static methods are there for generated code that wants no factory instance.
 */
package com.ralrorel.mobile.wrm.backup.di;

import com.ralrorel.mobile.browsing.net.BrowsingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CloudBrowserApiFactory
  implements Factory<BrowsingService>
{
  private final ApiModule module;
  private final Provider<Retrofit> retrofitProvider;
  
  public CloudBrowserApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider)
  {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  public static CloudBrowserApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider)
  {
    return new CloudBrowserApiFactory(module, retrofitProvider);
  }

  public static BrowsingService provideInstance(ApiModule module, Provider<Retrofit> retrofitProvider)
  {
    return provideBrowsingService(module, retrofitProvider.get());
  }
  
  public static BrowsingService provideBrowsingService(ApiModule module, Retrofit retrofit)
  {
    BrowsingService service = module.provideBrowsingService(retrofit);
    // A null from the module method raises NullPointerException with this message instead of
    // handing null on to consumers.
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }
  
  public BrowsingService get()
  {
    return provideInstance(module, retrofitProvider);
  }
}
