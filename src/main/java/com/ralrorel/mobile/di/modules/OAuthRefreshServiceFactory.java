/*
 * Dagger Factory for the OAuth TokenRefresher<?>. get() takes an OAuthTokenRefresher from
 * refreshProvider, lets AuthModule.provideOAuthRefreshService return it under the wildcard type,
 * and null-checks it with Preconditions. No instance is kept between calls.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.OAuthTokenRefresher;
import com.ralrorel.mobile.account.TokenRefresher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OAuthRefreshServiceFactory implements Factory<TokenRefresher<?>> {
   private final AuthModule module;
   private final Provider<OAuthTokenRefresher> refreshProvider;

   public OAuthRefreshServiceFactory(AuthModule module, Provider<OAuthTokenRefresher> refreshProvider) {
      this.module = module;
      this.refreshProvider = refreshProvider;
   }

   public static OAuthRefreshServiceFactory create(AuthModule module, Provider<OAuthTokenRefresher> refreshProvider) {
      return new OAuthRefreshServiceFactory(module, refreshProvider);
   }

   public static TokenRefresher<?> provideInstance(AuthModule module, Provider<OAuthTokenRefresher> refreshProvider) {
      return proxyProvideOAuthRefresh(module, refreshProvider.get());
   }

   public static TokenRefresher<?> proxyProvideOAuthRefresh(AuthModule instance, OAuthTokenRefresher refresh) {
      // The raw TokenRefresher cast only adjusts the static type of the checked value; the object
      // returned is the same refresher the provider gave. Preconditions throws a
      // NullPointerException if the module returned null.
      return (TokenRefresher)Preconditions.checkNotNull(instance.provideOAuthRefreshService(refresh), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public TokenRefresher<?> get() {
      return provideInstance(this.module, this.refreshProvider);
   }
}
