/*
 * Dagger factory that builds a BackupController from three providers. get resolves every provider
 * through newInstance on each call, so each call yields a fresh controller rather than a cached
 * one, while create only wraps the providers.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.sync.SyncWorker;

public final class BackupControllerFactory implements dagger.internal.Factory<BackupController> {
    private final javax.inject.Provider<CachedArchiveLoader> lastBackupInteractorProvider;
    private final javax.inject.Provider<DestinationRepository> destinationManagerProvider;
    private final javax.inject.Provider<SyncWorker> schedulerProvider;

    /**
     * Takes the providers in the order repository, worker, loader, the same order the
     * BackupController constructor expects.
     */
    public BackupControllerFactory(javax.inject.Provider<DestinationRepository> destinationRepository, javax.inject.Provider<SyncWorker> syncWorker, javax.inject.Provider<CachedArchiveLoader> cachedArchiveLoader) {
        this.destinationManagerProvider = destinationRepository;
        this.schedulerProvider = syncWorker;
        this.lastBackupInteractorProvider = cachedArchiveLoader;
    }

    @Override
    public BackupController get() {
        return BackupControllerFactory.newInstance(this.destinationManagerProvider, this.schedulerProvider, this.lastBackupInteractorProvider);
    }

    public static BackupControllerFactory create(javax.inject.Provider<DestinationRepository> destinationRepository, javax.inject.Provider<SyncWorker> syncWorker, javax.inject.Provider<CachedArchiveLoader> cachedArchiveLoader) {
        return new BackupControllerFactory(destinationRepository, syncWorker, cachedArchiveLoader);
    }

    public static BackupController newInstance(javax.inject.Provider<DestinationRepository> destinationRepository, javax.inject.Provider<SyncWorker> syncWorker, javax.inject.Provider<CachedArchiveLoader> cachedArchiveLoader) {
        // Providers are resolved in argument order and their results passed straight to the
        // constructor, whose null checks reject a missing dependency.
        return new BackupController(destinationRepository.get(), syncWorker.get(), cachedArchiveLoader.get());
    }
}
