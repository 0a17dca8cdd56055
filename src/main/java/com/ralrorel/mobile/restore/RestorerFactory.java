package com.ralrorel.mobile.restore;

import android.content.Context;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

public final class RestorerFactory implements e.b.c_2<RestoreController> {
    private final g.a.a<Context> contextProvider;
    private final g.a.a<ProcessController> settingsProvider;
    private final g.a.a<CloudArchiveCache> storageProvider;
    private final g.a.a<DesktopWebRestoreRepository> storageManagerProvider;
    private final g.a.a<DestinationSettings> syncProvider;

    public RestorerFactory(g.a.a<CloudArchiveCache> storageProvider, g.a.a<DesktopWebRestoreRepository> storageManagerProvider, g.a.a<Context> contextProvider, g.a.a<ProcessController> settingsProvider, g.a.a<DestinationSettings> syncProvider) {
        this.storageProvider = storageProvider;
        this.storageManagerProvider = storageManagerProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.syncProvider = syncProvider;
    }

    public static RestorerFactory create(g.a.a<CloudArchiveCache> storageProvider, g.a.a<DesktopWebRestoreRepository> storageManagerProvider, g.a.a<Context> contextProvider, g.a.a<ProcessController> settingsProvider, g.a.a<DestinationSettings> syncProvider) {
        return new RestorerFactory(storageProvider, storageManagerProvider, contextProvider, settingsProvider, syncProvider);
    }

    public static RestoreController newInstance(g.a.a<CloudArchiveCache> storageProvider, g.a.a<DesktopWebRestoreRepository> storageManagerProvider, g.a.a<Context> contextProvider, g.a.a<ProcessController> settingsProvider, g.a.a<DestinationSettings> syncProvider) {
        return new RestoreController(storageProvider.get(), storageManagerProvider.get(), contextProvider.get(), settingsProvider.get(), syncProvider.get());
    }

    @Override
    public RestoreController get() {
        return newInstance(this.storageProvider, this.storageManagerProvider, this.contextProvider, this.settingsProvider, this.syncProvider);
    }
}
