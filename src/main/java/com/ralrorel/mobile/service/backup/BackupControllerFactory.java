/*
 * Dagger factory that builds a BackupController from two providers, one for BackupWorkUpdater and
 * one for BackupInfoMarker. create only wraps the providers. Each get call passes them to
 * newInstance, which asks both providers for a value and calls the constructor. Whether
 * controllers share their dependencies therefore depends on what the providers return.
 */
package com.ralrorel.mobile.service.backup;

import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;

public final class BackupControllerFactory implements dagger.internal.Factory<BackupController> {
  private final javax.inject.Provider<BackupWorkUpdater> backupWorksManagerProvider;

  private final javax.inject.Provider<BackupInfoMarker> backupInfoMarkerProvider;

  public BackupControllerFactory(javax.inject.Provider<BackupWorkUpdater> backupWorksManagerProvider,
      javax.inject.Provider<BackupInfoMarker> backupInfoMarkerProvider) {
    this.backupWorksManagerProvider = backupWorksManagerProvider;
    this.backupInfoMarkerProvider = backupInfoMarkerProvider;
  }

  public static BackupControllerFactory create(javax.inject.Provider<BackupWorkUpdater> backupWorksManagerProvider,
      javax.inject.Provider<BackupInfoMarker> backupInfoMarkerProvider) {
    return new BackupControllerFactory(backupWorksManagerProvider, backupInfoMarkerProvider);
  }

  public static BackupController newInstance(javax.inject.Provider<BackupWorkUpdater> backupWorksManagerProvider,
      javax.inject.Provider<BackupInfoMarker> backupInfoMarkerProvider) {
    // The providers are resolved on each call, not when the factory is created, so each controller
    // receives the values the providers give at that moment.
    return new BackupController(backupWorksManagerProvider.get(), backupInfoMarkerProvider.get());
  }

  @Override
  public BackupController get() {
    return newInstance(backupWorksManagerProvider, backupInfoMarkerProvider);
  }
}
