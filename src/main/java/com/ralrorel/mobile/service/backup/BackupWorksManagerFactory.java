package com.ralrorel.mobile.service.backup;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.service.backup.control.DestinationBackupManager;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.schedule.WorkConfigFactory;
import com.ralrorel.mobile.service.schedule.WorkScheduler;
import com.ralrorel.mobile.storage.StorageRepository;

public final class BackupWorksManagerFactory implements e.b.c_2<BackupWorkUpdater> {
  private final g.a.a<WorkScheduler> workRepositoryProvider;

  private final g.a.a<DestinationRepository> destinationManagerProvider;

  private final g.a.a<DestinationSettings> settingsInteractorProvider;

  private final g.a.a<StorageRepository> storageProvider;

  private final g.a.a<BackupInfoMarker> backupInfoMarkerProvider;

  private final g.a.a<DestinationBackupManager> workUpdatesProvider;

  private final g.a.a<WorkConfigFactory> settingsProvider;

  public BackupWorksManagerFactory(
      g.a.a<WorkScheduler> workRepositoryProvider, 
      g.a.a<DestinationRepository> destinationManagerProvider, 
      g.a.a<DestinationSettings> settingsInteractorProvider, 
      g.a.a<StorageRepository> storageProvider, 
      g.a.a<BackupInfoMarker> backupInfoMarkerProvider, 
      g.a.a<DestinationBackupManager> workUpdatesProvider, 
      g.a.a<WorkConfigFactory> settingsProvider) {
    this.workRepositoryProvider = workRepositoryProvider;
    this.destinationManagerProvider = destinationManagerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.storageProvider = storageProvider;
    this.backupInfoMarkerProvider = backupInfoMarkerProvider;
    this.workUpdatesProvider = workUpdatesProvider;
    this.settingsProvider = settingsProvider;
  }

  public static BackupWorksManagerFactory create(
      g.a.a<WorkScheduler> workRepositoryProvider, 
      g.a.a<DestinationRepository> destinationManagerProvider, 
      g.a.a<DestinationSettings> settingsInteractorProvider, 
      g.a.a<StorageRepository> storageProvider, 
      g.a.a<BackupInfoMarker> backupInfoMarkerProvider, 
      g.a.a<DestinationBackupManager> workUpdatesProvider, 
      g.a.a<WorkConfigFactory> settingsProvider) {
    return new BackupWorksManagerFactory(workRepositoryProvider, destinationManagerProvider, settingsInteractorProvider, storageProvider, backupInfoMarkerProvider, workUpdatesProvider, settingsProvider);
  }

  public static BackupWorkUpdater newInstance(
      g.a.a<WorkScheduler> workRepositoryProvider, 
      g.a.a<DestinationRepository> destinationManagerProvider, 
      g.a.a<DestinationSettings> settingsInteractorProvider, 
      g.a.a<StorageRepository> storageProvider, 
      g.a.a<BackupInfoMarker> backupInfoMarkerProvider, 
      g.a.a<DestinationBackupManager> workUpdatesProvider, 
      g.a.a<WorkConfigFactory> settingsProvider) {
    return new BackupWorkUpdater(workRepositoryProvider.get(), destinationManagerProvider.get(), settingsInteractorProvider.get(), storageProvider.get(), backupInfoMarkerProvider.get(), workUpdatesProvider.get(), settingsProvider.get());
  }

  @Override
  public BackupWorkUpdater get() {
    return newInstance(workRepositoryProvider, destinationManagerProvider, settingsInteractorProvider, storageProvider, backupInfoMarkerProvider, workUpdatesProvider, settingsProvider);
  }
}
