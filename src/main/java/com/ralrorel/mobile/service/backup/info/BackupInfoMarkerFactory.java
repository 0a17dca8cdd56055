/*
 * Dagger factory that builds a BackupInfoMarker from providers of DestinationRepository and
 * DestinationSettings. create only wraps the providers. Each get call goes through newInstance,
 * which resolves both providers and constructs a new marker, so no instance is cached here.
 */
package com.ralrorel.mobile.service.backup.info;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;

public final class BackupInfoMarkerFactory implements dagger.internal.Factory<BackupInfoMarker> {
  private final javax.inject.Provider<DestinationRepository> destinationManagerProvider;

  private final javax.inject.Provider<DestinationSettings> settingsInteractorProvider;

  public BackupInfoMarkerFactory(javax.inject.Provider<DestinationRepository> destinationManagerProvider, javax.inject.Provider<DestinationSettings> settingsInteractorProvider) {
    this.destinationManagerProvider = destinationManagerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  public static BackupInfoMarkerFactory create(javax.inject.Provider<DestinationRepository> destinationManagerProvider, javax.inject.Provider<DestinationSettings> settingsInteractorProvider) {
    return new BackupInfoMarkerFactory(destinationManagerProvider, settingsInteractorProvider);
  }

  public static BackupInfoMarker newInstance(javax.inject.Provider<DestinationRepository> destinationManagerProvider, javax.inject.Provider<DestinationSettings> settingsInteractorProvider) {
    // The providers are resolved at each call, in the order the BackupInfoMarker constructor
    // expects: repository first, settings second.
    return new BackupInfoMarker(destinationManagerProvider.get(), settingsInteractorProvider.get());
  }

  @Override
  public BackupInfoMarker get() {
    return newInstance(destinationManagerProvider, settingsInteractorProvider);
  }
}
