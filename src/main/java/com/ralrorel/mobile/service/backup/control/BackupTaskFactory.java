package com.ralrorel.mobile.service.backup.control;

import com.ralrorel.mobile.analysis.AnalysisSource;
import com.ralrorel.mobile.backup.BackupController;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;
import com.ralrorel.mobile.service.backup.info.BackupNotifier;
import com.ralrorel.mobile.sync.SyncWorker;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Factory of the {@link DestinationBackupManager} that the backup workers run (the component's "backup task"). */
public final class BackupTaskFactory implements Factory<DestinationBackupManager> {
  private final Provider<DestinationRepository> destinationManagerProvider;
  private final Provider<DestinationSettings> settingsInteractorProvider;
  private final Provider<AnalysisSource> analysisSchedulerProvider;
  private final Provider<BackupController> backupInteractorProvider;
  private final Provider<BackupNotifier> notificationHelperProvider;
  private final Provider<BackupInfoMarker> backupInfoMarkerProvider;
  private final Provider<SyncWorker> backupSchedulerProvider;

  public BackupTaskFactory(Provider<DestinationRepository> destinationManagerProvider,
      Provider<DestinationSettings> settingsInteractorProvider, Provider<AnalysisSource> analysisSchedulerProvider,
      Provider<BackupController> backupInteractorProvider, Provider<BackupNotifier> notificationHelperProvider,
      Provider<BackupInfoMarker> backupInfoMarkerProvider, Provider<SyncWorker> backupSchedulerProvider) {
    this.destinationManagerProvider = destinationManagerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.analysisSchedulerProvider = analysisSchedulerProvider;
    this.backupInteractorProvider = backupInteractorProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.backupInfoMarkerProvider = backupInfoMarkerProvider;
    this.backupSchedulerProvider = backupSchedulerProvider;
  }

  @Override
  public DestinationBackupManager get() {
    return newInstance(destinationManagerProvider.get(), settingsInteractorProvider.get(), analysisSchedulerProvider.get(),
        backupInteractorProvider.get(), notificationHelperProvider.get(), backupInfoMarkerProvider.get(),
        backupSchedulerProvider.get());
  }

  public static BackupTaskFactory create(Provider<DestinationRepository> destinationManagerProvider,
      Provider<DestinationSettings> settingsInteractorProvider, Provider<AnalysisSource> analysisSchedulerProvider,
      Provider<BackupController> backupInteractorProvider, Provider<BackupNotifier> notificationHelperProvider,
      Provider<BackupInfoMarker> backupInfoMarkerProvider, Provider<SyncWorker> backupSchedulerProvider) {
    return new BackupTaskFactory(destinationManagerProvider, settingsInteractorProvider, analysisSchedulerProvider,
        backupInteractorProvider, notificationHelperProvider, backupInfoMarkerProvider, backupSchedulerProvider);
  }

  public static DestinationBackupManager newInstance(DestinationRepository destinationManager,
      DestinationSettings settingsInteractor, AnalysisSource analysisScheduler, BackupController backupInteractor,
      BackupNotifier notificationHelper, BackupInfoMarker backupInfoMarker, SyncWorker backupScheduler) {
    return new DestinationBackupManager(destinationManager, settingsInteractor, analysisScheduler, backupInteractor,
        notificationHelper, backupInfoMarker, backupScheduler);
  }
}
