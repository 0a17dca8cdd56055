package com.ralrorel.mobile.service.backup.info;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;

public final class BackupInfoMarkerFactory implements e.b.c_2<BackupInfoMarker> {
  private final g.a.a<DestinationRepository> destinationManagerProvider;

  private final g.a.a<DestinationSettings> settingsInteractorProvider;

  public BackupInfoMarkerFactory(g.a.a<DestinationRepository> destinationManagerProvider, g.a.a<DestinationSettings> settingsInteractorProvider) {
    this.destinationManagerProvider = destinationManagerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  public static BackupInfoMarkerFactory create(g.a.a<DestinationRepository> destinationManagerProvider, g.a.a<DestinationSettings> settingsInteractorProvider) {
    return new BackupInfoMarkerFactory(destinationManagerProvider, settingsInteractorProvider);
  }

  public static BackupInfoMarker newInstance(g.a.a<DestinationRepository> destinationManagerProvider, g.a.a<DestinationSettings> settingsInteractorProvider) {
    return new BackupInfoMarker(destinationManagerProvider.get(), settingsInteractorProvider.get());
  }

  @Override
  public BackupInfoMarker get() {
    return newInstance(destinationManagerProvider, settingsInteractorProvider);
  }
}
