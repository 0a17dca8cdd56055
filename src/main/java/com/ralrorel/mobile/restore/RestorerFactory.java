/*
 * Dagger factory that builds a RestoreController from five injected providers. get delegates to
 * newInstance, which calls each provider's get once and passes the results to the controller
 * constructor. No instance is kept, so each get call yields a new controller.
 */
package com.ralrorel.mobile.restore;

import android.content.Context;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

public final class RestorerFactory implements dagger.internal.Factory<RestoreController> {
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<ProcessController> settingsProvider;
    private final javax.inject.Provider<CloudArchiveCache> storageProvider;
    private final javax.inject.Provider<DesktopWebRestoreRepository> storageManagerProvider;
    private final javax.inject.Provider<DestinationSettings> syncProvider;

    /**
     * The parameter order here differs from the field order. create and newInstance use this same
     * order, so callers must keep to it.
     */
    public RestorerFactory(javax.inject.Provider<CloudArchiveCache> storageProvider, javax.inject.Provider<DesktopWebRestoreRepository> storageManagerProvider, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ProcessController> settingsProvider, javax.inject.Provider<DestinationSettings> syncProvider) {
        this.storageProvider = storageProvider;
        this.storageManagerProvider = storageManagerProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.syncProvider = syncProvider;
    }

    public static RestorerFactory create(javax.inject.Provider<CloudArchiveCache> storageProvider, javax.inject.Provider<DesktopWebRestoreRepository> storageManagerProvider, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ProcessController> settingsProvider, javax.inject.Provider<DestinationSettings> syncProvider) {
        return new RestorerFactory(storageProvider, storageManagerProvider, contextProvider, settingsProvider, syncProvider);
    }

    public static RestoreController newInstance(javax.inject.Provider<CloudArchiveCache> storageProvider, javax.inject.Provider<DesktopWebRestoreRepository> storageManagerProvider, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ProcessController> settingsProvider, javax.inject.Provider<DestinationSettings> syncProvider) {
        // The arguments follow the controller constructor's order: cloud cache, restore
        // repository, context, process controller, then destination settings.
        return new RestoreController(storageProvider.get(), storageManagerProvider.get(), contextProvider.get(), settingsProvider.get(), syncProvider.get());
    }

    @Override
    public RestoreController get() {
        return newInstance(this.storageProvider, this.storageManagerProvider, this.contextProvider, this.settingsProvider, this.syncProvider);
    }
}
