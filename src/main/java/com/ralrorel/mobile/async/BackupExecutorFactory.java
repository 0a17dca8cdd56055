package com.ralrorel.mobile.async;

import android.content.Context;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupExecutorFactory implements Factory<OperationScheduler> {
    private final Provider<Context> contextProvider;

    private final Provider<DestinationRepository> repositoryProvider;

    private final Provider<DestinationSettings> settingsProvider;

    public BackupExecutorFactory(Provider<Context> contextProvider, Provider<DestinationRepository> repositoryProvider, Provider<DestinationSettings> settingsProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static BackupExecutorFactory create(Provider<Context> contextProvider, Provider<DestinationRepository> repositoryProvider, Provider<DestinationSettings> settingsProvider) {
        return new BackupExecutorFactory(contextProvider, repositoryProvider, settingsProvider);
    }

    public static OperationScheduler newInstance(Provider<Context> contextProvider, Provider<DestinationRepository> repositoryProvider, Provider<DestinationSettings> settingsProvider) {
        return new OperationScheduler(contextProvider.get(), repositoryProvider.get(), settingsProvider.get());
    }

    @Override
    public OperationScheduler get() {
        return newInstance(this.contextProvider, this.repositoryProvider, this.settingsProvider);
    }
}
