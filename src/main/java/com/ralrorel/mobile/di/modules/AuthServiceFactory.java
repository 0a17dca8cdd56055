/*
 * Binds AuthResolver to a ServerAuthResolver: get() fetches the ServerAuthResolver from its
 * provider and passes it through provideAuthService. That method calls
 * ApiModule.provideAuthResolver and then returns the same object typed as the interface.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.AuthResolver;
import com.ralrorel.mobile.account.ServerAuthResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthServiceFactory implements Factory<AuthResolver> {
  private final ApiModule module;

  private final Provider<ServerAuthResolver> serviceProvider;

  public AuthServiceFactory(ApiModule module, Provider<ServerAuthResolver> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public AuthResolver get() {
    return provideAuthService(module, serviceProvider.get());
  }

  public static AuthServiceFactory create(ApiModule module, Provider<ServerAuthResolver> serviceProvider) {
    return new AuthServiceFactory(module, serviceProvider);
  }

  public static AuthResolver provideInstance(ApiModule instance, Provider<ServerAuthResolver> serviceProvider) {
    return provideAuthService(instance, serviceProvider.get());
  }

  public static AuthResolver provideAuthService(ApiModule instance, ServerAuthResolver service) {
    // The module method's result is not used. The value handed back is service itself, so the null
    // check throws NullPointerException only when the provider yielded null.
    instance.provideAuthResolver(service);
    return Preconditions.checkNotNull(
        (AuthResolver) service, "Cannot return null from a non-@Nullable @Provides method");
  }
}
