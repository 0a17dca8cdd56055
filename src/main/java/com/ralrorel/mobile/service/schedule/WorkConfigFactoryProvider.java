/*
 * Dagger factory that produces a WorkConfigFactory from two providers. get() goes through
 * newInstance, which calls each provider's get() on every call, so each request yields a new
 * WorkConfigFactory built on whatever instances the providers return at that time.
 */
package com.ralrorel.mobile.service.schedule;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkConfigFactoryProvider implements Factory<WorkConfigFactory> {
    private final Provider<BackupInfoMarker> backupInfoMarkerProvider;
    private final Provider<DestinationSettings> settingsInteractorProvider;

    public WorkConfigFactoryProvider(Provider<DestinationSettings> settingsInteractorProvider, Provider<BackupInfoMarker> backupInfoMarkerProvider) {
        this.settingsInteractorProvider = settingsInteractorProvider;
        this.backupInfoMarkerProvider = backupInfoMarkerProvider;
    }

    /**
     * Only stores the providers; nothing is resolved until get() is called.
     */
    public static WorkConfigFactoryProvider create(Provider<DestinationSettings> settingsInteractorProvider, Provider<BackupInfoMarker> backupInfoMarkerProvider) {
        return new WorkConfigFactoryProvider(settingsInteractorProvider, backupInfoMarkerProvider);
    }

    public static WorkConfigFactory newInstance(Provider<DestinationSettings> settingsInteractorProvider, Provider<BackupInfoMarker> backupInfoMarkerProvider) {
        return new WorkConfigFactory(settingsInteractorProvider.get(), backupInfoMarkerProvider.get());
    }

    @Override
    public WorkConfigFactory get() {
        return newInstance(this.settingsInteractorProvider, this.backupInfoMarkerProvider);
    }
}
