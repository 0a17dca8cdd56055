/*
 * Dagger Factory that yields a PlatformInfoProvider. It takes an AccountRepository from its
 * provider and passes it through ApiModule.provideAccountInfoResolver, which casts it. get()
 * delegates to the static provideInstance, and a null result becomes a NullPointerException
 * through Preconditions.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.ams.AccountRepository;
import com.ralrorel.mobile.api3.PlatformInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountInfoResolverFactory implements Factory<PlatformInfoProvider> {
   private final ApiModule module;
   private final Provider<AccountRepository> resolverProvider;

   public AccountInfoResolverFactory(ApiModule module, Provider<AccountRepository> resolverProvider) {
      this.module = module;
      this.resolverProvider = resolverProvider;
   }

   public static AccountInfoResolverFactory create(ApiModule module, Provider<AccountRepository> resolverProvider) {
      return new AccountInfoResolverFactory(module, resolverProvider);
   }

   public static PlatformInfoProvider provideInstance(ApiModule module, Provider<AccountRepository> resolverProvider) {
      // resolverProvider.get() runs on every call, so whether one repository is reused depends on
      // that provider's scope.
      return proxyProvideAccountInfoResolver(module, resolverProvider.get());
   }

   public static PlatformInfoProvider proxyProvideAccountInfoResolver(ApiModule instance, AccountRepository resolver) {
      return Preconditions.checkNotNull(instance.provideAccountInfoResolver(resolver), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public PlatformInfoProvider get() {
      return provideInstance(this.module, this.resolverProvider);
   }
}
