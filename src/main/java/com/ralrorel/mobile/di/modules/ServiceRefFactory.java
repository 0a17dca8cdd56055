/*
 * Dagger Factory for ReportSessionProvider. Each get() fetches a ReportSessionProviderImpl from
 * dependencyProvider and passes it to ProviderBindingsModule.bindReportProvider, whose result
 * Preconditions null-checks before return. It uses the same module as ServiceFactory and
 * ApiServiceFactory. Like them, it keeps no instance between calls, so each get() repeats both the
 * provider lookup and the module call.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.feedback.ReportSessionProvider;
import com.ralrorel.mobile.feedback.ReportSessionProviderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceRefFactory implements Factory<ReportSessionProvider> {
   private final ProviderBindingsModule module;
   private final Provider<ReportSessionProviderImpl> dependencyProvider;

   public ServiceRefFactory(ProviderBindingsModule module, Provider<ReportSessionProviderImpl> dependencyProvider) {
      this.module = module;
      this.dependencyProvider = dependencyProvider;
   }

   public static ServiceRefFactory create(ProviderBindingsModule module, Provider<ReportSessionProviderImpl> dependencyProvider) {
      return new ServiceRefFactory(module, dependencyProvider);
   }

   public static ReportSessionProvider provideInstance(ProviderBindingsModule module, Provider<ReportSessionProviderImpl> dependencyProvider) {
      return proxyProvideRefService(module, dependencyProvider.get());
   }

   public static ReportSessionProvider proxyProvideRefService(ProviderBindingsModule instance, ReportSessionProviderImpl service) {
      return Preconditions.checkNotNull(instance.bindReportProvider(service), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public ReportSessionProvider get() {
      return provideInstance(this.module, this.dependencyProvider);
   }
}
