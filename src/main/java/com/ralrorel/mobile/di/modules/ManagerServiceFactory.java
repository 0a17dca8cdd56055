/*
 * Binds SessionFactory to the ArchivePasswordStore from the desktopapi package: get() fetches that
 * store from managerProvider and passes it to provideManagerService. That method calls
 * ApiModule.provideCloudArchiveAuthorizer and returns the same store typed as SessionFactory.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.desktopapi.ArchivePasswordStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ManagerServiceFactory implements Factory<SessionFactory> {
  private final ApiModule module;

  /**
   * This is the desktopapi ArchivePasswordStore, not the storage-package type of the same name
   * that DatabaseFactory2 handles.
   */
  private final Provider<ArchivePasswordStore> managerProvider;

  public ManagerServiceFactory(ApiModule module, Provider<ArchivePasswordStore> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public SessionFactory get() {
    return provideManagerService(module, managerProvider.get());
  }

  public static ManagerServiceFactory create(ApiModule module, Provider<ArchivePasswordStore> managerProvider) {
    return new ManagerServiceFactory(module, managerProvider);
  }

  public static SessionFactory provideInstance(ApiModule instance, Provider<ArchivePasswordStore> managerProvider) {
    return provideManagerService(instance, managerProvider.get());
  }

  public static SessionFactory provideManagerService(ApiModule instance, ArchivePasswordStore manager) {
    // The SessionFactory comes from the cast on manager, not from this call's result. A null
    // manager ends in NullPointerException.
    instance.provideCloudArchiveAuthorizer(manager);
    return Preconditions.checkNotNull(
        (SessionFactory) manager, "Cannot return null from a non-@Nullable @Provides method");
  }
}
