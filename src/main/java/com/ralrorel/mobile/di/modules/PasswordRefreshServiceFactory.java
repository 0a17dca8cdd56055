/*
 * Dagger Factory for the password-based TokenRefresher<?>. get() requests an AuthTokenRefresher
 * from passwordRefreshProvider and passes it through AuthModule.providePasswordRefreshService,
 * which returns it unchanged under the wider type. A null result is rejected through Preconditions
 * with a NullPointerException. It matches OAuthRefreshServiceFactory in shape: both produce
 * TokenRefresher<?> and differ only in which refresher they pull.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.AuthTokenRefresher;
import com.ralrorel.mobile.account.TokenRefresher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PasswordRefreshServiceFactory implements Factory<TokenRefresher<?>> {
   private final AuthModule module;
   private final Provider<AuthTokenRefresher> passwordRefreshProvider;

   public PasswordRefreshServiceFactory(AuthModule module, Provider<AuthTokenRefresher> passwordRefreshProvider) {
      this.module = module;
      this.passwordRefreshProvider = passwordRefreshProvider;
   }

   public static PasswordRefreshServiceFactory create(AuthModule module, Provider<AuthTokenRefresher> passwordRefreshProvider) {
      return new PasswordRefreshServiceFactory(module, passwordRefreshProvider);
   }

   public static TokenRefresher<?> provideInstance(AuthModule module, Provider<AuthTokenRefresher> passwordRefreshProvider) {
      return proxyProvidePasswordRefresh(module, passwordRefreshProvider.get());
   }

   public static TokenRefresher<?> proxyProvidePasswordRefresh(AuthModule instance, AuthTokenRefresher refresh) {
      // The raw cast adjusts only the static type; the same refresher object is returned.
      return (TokenRefresher)Preconditions.checkNotNull(instance.providePasswordRefreshService(refresh), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public TokenRefresher<?> get() {
      return provideInstance(this.module, this.passwordRefreshProvider);
   }
}
