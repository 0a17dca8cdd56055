/*
 * Dagger Factory for FeedbackLogsProvider. get() pulls a DeviceLogCollector from
 * dependencyProvider and hands it to ProviderBindingsModule.bindLogsProvider, throwing a
 * NullPointerException through Preconditions if that returns null. Callers receive the module
 * method's result, not the collector itself, so whether the two are the same object depends on
 * bindLogsProvider.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.feedback.DeviceLogCollector;
import com.ralrorel.mobile.feedback.FeedbackLogsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<FeedbackLogsProvider> {
   private final ProviderBindingsModule module;
   private final Provider<DeviceLogCollector> dependencyProvider;

   public ServiceFactory(ProviderBindingsModule module, Provider<DeviceLogCollector> dependencyProvider) {
      this.module = module;
      this.dependencyProvider = dependencyProvider;
   }

   public static ServiceFactory create(ProviderBindingsModule module, Provider<DeviceLogCollector> dependencyProvider) {
      return new ServiceFactory(module, dependencyProvider);
   }

   public static FeedbackLogsProvider provideInstance(ProviderBindingsModule module, Provider<DeviceLogCollector> dependencyProvider) {
      return proxyProvideService(module, dependencyProvider.get());
   }

   public static FeedbackLogsProvider proxyProvideService(ProviderBindingsModule instance, DeviceLogCollector service) {
      return Preconditions.checkNotNull(instance.bindLogsProvider(service), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public FeedbackLogsProvider get() {
      return provideInstance(this.module, this.dependencyProvider);
   }
}
