/*
 * Dagger factory for BackupWorkUpdater that holds seven providers: scheduler, destination
 * repository, destination settings, storage repository, BackupInfoMarker, DestinationBackupManager
 * and WorkConfigFactory. create and the constructor only store them. Each get call goes through
 * newInstance, which resolves every provider and passes the results to the BackupWorkUpdater
 * constructor. Nothing is cached, so each get call builds a new updater.
 */
package com.ralrorel.mobile.service.backup;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.service.backup.control.DestinationBackupManager;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.schedule.WorkConfigFactory;
import com.ralrorel.mobile.service.schedule.WorkScheduler;
import com.ralrorel.mobile.storage.StorageRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BackupWorksManagerFactory implements Factory<BackupWorkUpdater> {
  private final Provider<WorkScheduler> workRepositoryProvider;

  private final Provider<DestinationRepository> destinationManagerProvider;

  private final Provider<DestinationSettings> settingsInteractorProvider;

  private final Provider<StorageRepository> storageProvider;

  private final Provider<BackupInfoMarker> backupInfoMarkerProvider;

  private final Provider<DestinationBackupManager> workUpdatesProvider;

  private final Provider<WorkConfigFactory> settingsProvider;

  /**
   * Stores the providers as given without resolving them, so building the factory does not build
   * any dependency.
   */
  public BackupWorksManagerFactory(
      Provider<WorkScheduler> workRepositoryProvider, 
      Provider<DestinationRepository> destinationManagerProvider, 
      Provider<DestinationSettings> settingsInteractorProvider, 
      Provider<StorageRepository> storageProvider, 
      Provider<BackupInfoMarker> backupInfoMarkerProvider, 
      Provider<DestinationBackupManager> workUpdatesProvider, 
      Provider<WorkConfigFactory> settingsProvider) {
    this.workRepositoryProvider = workRepositoryProvider;
    this.destinationManagerProvider = destinationManagerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.storageProvider = storageProvider;
    this.backupInfoMarkerProvider = backupInfoMarkerProvider;
    this.workUpdatesProvider = workUpdatesProvider;
    this.settingsProvider = settingsProvider;
  }

  public static BackupWorksManagerFactory create(
      Provider<WorkScheduler> workRepositoryProvider, 
      Provider<DestinationRepository> destinationManagerProvider, 
      Provider<DestinationSettings> settingsInteractorProvider, 
      Provider<StorageRepository> storageProvider, 
      Provider<BackupInfoMarker> backupInfoMarkerProvider, 
      Provider<DestinationBackupManager> workUpdatesProvider, 
      Provider<WorkConfigFactory> settingsProvider) {
    return new BackupWorksManagerFactory(workRepositoryProvider, destinationManagerProvider, settingsInteractorProvider, storageProvider, backupInfoMarkerProvider, workUpdatesProvider, settingsProvider);
  }

  /**
   * Resolves all seven providers in declaration order, one get call each, before the updater is
   * constructed.
   */
  public static BackupWorkUpdater newInstance(
      Provider<WorkScheduler> workRepositoryProvider, 
      Provider<DestinationRepository> destinationManagerProvider, 
      Provider<DestinationSettings> settingsInteractorProvider, 
      Provider<StorageRepository> storageProvider, 
      Provider<BackupInfoMarker> backupInfoMarkerProvider, 
      Provider<DestinationBackupManager> workUpdatesProvider, 
      Provider<WorkConfigFactory> settingsProvider) {
    // The arguments are positional and must follow the BackupWorkUpdater constructor's parameter
    // order, because several of them could be mixed up without any type error only if their types
    // matched; here each type is distinct, so a wrong order fails to compile.
    return new BackupWorkUpdater(workRepositoryProvider.get(), destinationManagerProvider.get(), settingsInteractorProvider.get(), storageProvider.get(), backupInfoMarkerProvider.get(), workUpdatesProvider.get(), settingsProvider.get());
  }

  @Override
  public BackupWorkUpdater get() {
    // Each call yields a fresh BackupWorkUpdater built from whatever the providers return at that
    // moment.
    return newInstance(workRepositoryProvider, destinationManagerProvider, settingsInteractorProvider, storageProvider, backupInfoMarkerProvider, workUpdatesProvider, settingsProvider);
  }
}
