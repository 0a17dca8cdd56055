/*
 * Dependency-injection factory that builds a ReportSessionProviderImpl from a Context provider and
 * a ReportApi provider. get delegates to newInstance, which asks each provider for its value at
 * that moment, so every get call yields a new instance.
 */
package com.ralrorel.mobile.feedback;

import android.content.Context;

import com.ralrorel.mobile.report.api.ReportApi;

public final class ReportSessionProviderFactory implements dagger.internal.Factory<ReportSessionProviderImpl> {
   private final javax.inject.Provider<Context> contextProvider;
   private final javax.inject.Provider<ReportApi> apiProvider;

   public ReportSessionProviderFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ReportApi> apiProvider) {
      this.contextProvider = contextProvider;
      this.apiProvider = apiProvider;
   }

   public static ReportSessionProviderFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ReportApi> apiProvider) {
      return new ReportSessionProviderFactory(contextProvider, apiProvider);
   }

   /**
    * Resolves both providers immediately; a null from either fails in the Impl constructor's null
    * checks.
    */
   public static ReportSessionProviderImpl newInstance(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ReportApi> apiProvider) {
      return new ReportSessionProviderImpl(contextProvider.get(), apiProvider.get());
   }

   @Override
   public ReportSessionProviderImpl get() {
      return newInstance(this.contextProvider, this.apiProvider);
   }
}
