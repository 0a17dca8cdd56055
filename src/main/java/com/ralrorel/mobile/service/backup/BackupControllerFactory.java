package com.ralrorel.mobile.service.backup;

import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;

public final class BackupControllerFactory implements e.b.c_2<BackupController> {
  private final g.a.a<BackupWorkUpdater> backupWorksManagerProvider;

  private final g.a.a<BackupInfoMarker> backupInfoMarkerProvider;

  public BackupControllerFactory(g.a.a<BackupWorkUpdater> backupWorksManagerProvider,
      g.a.a<BackupInfoMarker> backupInfoMarkerProvider) {
    this.backupWorksManagerProvider = backupWorksManagerProvider;
    this.backupInfoMarkerProvider = backupInfoMarkerProvider;
  }

  public static BackupControllerFactory create(g.a.a<BackupWorkUpdater> backupWorksManagerProvider,
      g.a.a<BackupInfoMarker> backupInfoMarkerProvider) {
    return new BackupControllerFactory(backupWorksManagerProvider, backupInfoMarkerProvider);
  }

  public static BackupController newInstance(g.a.a<BackupWorkUpdater> backupWorksManagerProvider,
      g.a.a<BackupInfoMarker> backupInfoMarkerProvider) {
    return new BackupController(backupWorksManagerProvider.get(), backupInfoMarkerProvider.get());
  }

  @Override
  public BackupController get() {
    return newInstance(backupWorksManagerProvider, backupInfoMarkerProvider);
  }
}
