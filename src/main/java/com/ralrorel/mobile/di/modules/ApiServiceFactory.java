/*
 * Dagger Factory for ReportApi. Each get() takes a Retrofit from retrofitProvider, passes it to
 * ProviderBindingsModule.createFeedbackApi, and null-checks the result with Preconditions, which
 * throws a NullPointerException carrying the shown message.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.report.api.ReportApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ApiServiceFactory implements Factory<ReportApi> {
   private final ProviderBindingsModule module;
   private final Provider<Retrofit> retrofitProvider;

   public ApiServiceFactory(ProviderBindingsModule module, Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   public static ApiServiceFactory create(ProviderBindingsModule module, Provider<Retrofit> retrofitProvider) {
      return new ApiServiceFactory(module, retrofitProvider);
   }

   public static ReportApi provideInstance(ProviderBindingsModule module, Provider<Retrofit> retrofitProvider) {
      // A Retrofit is requested on every call, so whether one instance is shared depends on that
      // provider's scope.
      return proxyProvideApiService(module, retrofitProvider.get());
   }

   public static ReportApi proxyProvideApiService(ProviderBindingsModule instance, Retrofit retrofit) {
      return Preconditions.checkNotNull(instance.createFeedbackApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public ReportApi get() {
      return provideInstance(this.module, this.retrofitProvider);
   }
}
