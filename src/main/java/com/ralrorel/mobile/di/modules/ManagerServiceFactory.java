package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.manager.SessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ManagerServiceFactory implements Factory<SessionFactory> {
  private final ApiModule module;

  private final Provider<SessionManager> managerProvider;

  public ManagerServiceFactory(ApiModule module, Provider<SessionManager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public SessionFactory get() {
    return provideManagerService(module, managerProvider.get());
  }

  public static ManagerServiceFactory create(ApiModule module, Provider<SessionManager> managerProvider) {
    return new ManagerServiceFactory(module, managerProvider);
  }

  public static SessionFactory provideInstance(ApiModule instance, Provider<SessionManager> managerProvider) {
    return provideManagerService(instance, managerProvider.get());
  }

  public static SessionFactory provideManagerService(ApiModule instance, SessionManager manager) {
    instance.provideCloudArchiveAuthorizer(manager);
    return Preconditions.checkNotNull(
        (SessionFactory) manager, "Cannot return null from a non-@Nullable @Provides method");
  }
}
