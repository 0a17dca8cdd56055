package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.sync.SyncWorker;

public final class BackupControllerFactory implements e.b.c_2<BackupController> {
    private final g.a.a<CachedArchiveLoader> lastBackupInteractorProvider;
    private final g.a.a<DestinationRepository> destinationManagerProvider;
    private final g.a.a<SyncWorker> schedulerProvider;

    public BackupControllerFactory(g.a.a<DestinationRepository> destinationRepository, g.a.a<SyncWorker> syncWorker, g.a.a<CachedArchiveLoader> cachedArchiveLoader) {
        this.destinationManagerProvider = destinationRepository;
        this.schedulerProvider = syncWorker;
        this.lastBackupInteractorProvider = cachedArchiveLoader;
    }

    @Override
    public BackupController get() {
        return BackupControllerFactory.newInstance(this.destinationManagerProvider, this.schedulerProvider, this.lastBackupInteractorProvider);
    }

    public static BackupControllerFactory create(g.a.a<DestinationRepository> destinationRepository, g.a.a<SyncWorker> syncWorker, g.a.a<CachedArchiveLoader> cachedArchiveLoader) {
        return new BackupControllerFactory(destinationRepository, syncWorker, cachedArchiveLoader);
    }

    public static BackupController newInstance(g.a.a<DestinationRepository> destinationRepository, g.a.a<SyncWorker> syncWorker, g.a.a<CachedArchiveLoader> cachedArchiveLoader) {
        return new BackupController(destinationRepository.get(), syncWorker.get(), cachedArchiveLoader.get());
    }
}
