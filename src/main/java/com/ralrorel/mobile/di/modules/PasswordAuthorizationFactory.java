/*
 * Dagger Factory that produces the password-based Authorization. Each get() requests an
 * AccountAuthenticator from passwordProvider and passes it to
 * AuthModule.providePasswordAuthorization, which returns the same object typed as Authorization. A
 * null result becomes a NullPointerException through Preconditions. It has the same shape as
 * OAuthAuthorizationFactory and differs only in the source type and the module method.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.AccountAuthenticator;
import com.ralrorel.mobile.auth.Authorization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PasswordAuthorizationFactory implements Factory<Authorization> {
   private final AuthModule module;
   private final Provider<AccountAuthenticator> passwordProvider;

   public PasswordAuthorizationFactory(AuthModule module, Provider<AccountAuthenticator> passwordProvider) {
      this.module = module;
      this.passwordProvider = passwordProvider;
   }

   public static PasswordAuthorizationFactory create(AuthModule module, Provider<AccountAuthenticator> passwordProvider) {
      return new PasswordAuthorizationFactory(module, passwordProvider);
   }

   public static Authorization provideInstance(AuthModule module, Provider<AccountAuthenticator> passwordProvider) {
      // passwordProvider is asked again on every get(), because this factory caches nothing.
      return proxyProvidePasswordAuthorization(module, passwordProvider.get());
   }

   public static Authorization proxyProvidePasswordAuthorization(AuthModule instance, AccountAuthenticator password) {
      return Preconditions.checkNotNull(instance.providePasswordAuthorization(password), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Authorization get() {
      return provideInstance(this.module, this.passwordProvider);
   }
}
