/*
 * Dagger Factory that produces the OAuth flavour of Authorization. Each get() asks implProvider
 * for an OAuthSession and passes it through AuthModule.provideOAuthAuthorization, which returns it
 * unchanged. Preconditions then turns a null result into a NullPointerException.
 * PasswordAuthorizationFactory yields the same Authorization type from another source, so which
 * factory is wired in decides the implementation returned.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.OAuthSession;
import com.ralrorel.mobile.auth.Authorization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OAuthAuthorizationFactory implements Factory<Authorization> {
   private final AuthModule module;
   private final Provider<OAuthSession> implProvider;

   public OAuthAuthorizationFactory(AuthModule module, Provider<OAuthSession> implProvider) {
      this.module = module;
      this.implProvider = implProvider;
   }

   public static OAuthAuthorizationFactory create(AuthModule module, Provider<OAuthSession> implProvider) {
      return new OAuthAuthorizationFactory(module, implProvider);
   }

   public static Authorization provideInstance(AuthModule module, Provider<OAuthSession> implProvider) {
      return proxyProvideOAuthAuthorization(module, implProvider.get());
   }

   public static Authorization proxyProvideOAuthAuthorization(AuthModule instance, OAuthSession impl) {
      return Preconditions.checkNotNull(instance.provideOAuthAuthorization(impl), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Authorization get() {
      return provideInstance(this.module, this.implProvider);
   }
}
