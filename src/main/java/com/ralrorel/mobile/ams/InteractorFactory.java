/*
 * Builds a StatusReporter from eight injected providers in the Dagger factory style. The
 * constructor and create only store the providers. Each get() goes through newInstance, which
 * calls every provider once and passes the results to the StatusReporter constructor in a fixed
 * order. Nothing is cached here, so each get() yields a fresh StatusReporter with freshly resolved
 * dependencies, unless the providers themselves return shared objects.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.storage.StorageRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InteractorFactory implements Factory<StatusReporter> {
    private final Provider<String> deviceIdProvider;
    private final Provider<DestinationType> connectionTypeProvider;
    private final Provider<PlatformUrlResolver> migrationHelperProvider;
    private final Provider<AmsResolver> migrationDbProvider;
    private final Provider<DeviceApi> cloudApiProvider;
    private final Provider<ProcessController> taskManagerProvider;
    private final Provider<StorageRepository> storageProvider;
    private final Provider<DeviceInfo> settingsProvider;

    /**
     * Providers are kept unresolved so that no dependency is created until get() is called.
     */
    public InteractorFactory(Provider<String> deviceIdProvider, Provider<DestinationType> connectionTypeProvider, Provider<PlatformUrlResolver> migrationHelperProvider, Provider<AmsResolver> migrationDbProvider, Provider<DeviceApi> cloudApiProvider, Provider<ProcessController> taskManagerProvider, Provider<StorageRepository> storageProvider, Provider<DeviceInfo> settingsProvider) {
        this.deviceIdProvider = deviceIdProvider;
        this.connectionTypeProvider = connectionTypeProvider;
        this.migrationHelperProvider = migrationHelperProvider;
        this.migrationDbProvider = migrationDbProvider;
        this.cloudApiProvider = cloudApiProvider;
        this.taskManagerProvider = taskManagerProvider;
        this.storageProvider = storageProvider;
        this.settingsProvider = settingsProvider;
    }

    public static InteractorFactory create(Provider<String> deviceIdProvider, Provider<DestinationType> connectionTypeProvider, Provider<PlatformUrlResolver> migrationHelperProvider, Provider<AmsResolver> migrationDbProvider, Provider<DeviceApi> cloudApiProvider, Provider<ProcessController> taskManagerProvider, Provider<StorageRepository> storageProvider, Provider<DeviceInfo> settingsProvider) {
        return new InteractorFactory(deviceIdProvider, connectionTypeProvider, migrationHelperProvider, migrationDbProvider, cloudApiProvider, taskManagerProvider, storageProvider, settingsProvider);
    }

    /**
     * Each provider's get() runs in argument order, and that order must line up with the
     * StatusReporter constructor's parameters. If any provider throws, no instance is built.
     */
    public static StatusReporter newInstance(Provider<String> deviceIdProvider, Provider<DestinationType> connectionTypeProvider, Provider<PlatformUrlResolver> migrationHelperProvider, Provider<AmsResolver> migrationDbProvider, Provider<DeviceApi> cloudApiProvider, Provider<ProcessController> taskManagerProvider, Provider<StorageRepository> storageProvider, Provider<DeviceInfo> settingsProvider) {
        return new StatusReporter(deviceIdProvider.get(), connectionTypeProvider.get(), migrationHelperProvider.get(), migrationDbProvider.get(), cloudApiProvider.get(), taskManagerProvider.get(), storageProvider.get(), settingsProvider.get());
    }

    @Override
    public StatusReporter get() {
        // Delegates to the static path so that injected and manual construction share the same
        // argument order.
        return newInstance(deviceIdProvider, connectionTypeProvider, migrationHelperProvider, migrationDbProvider, cloudApiProvider, taskManagerProvider, storageProvider, settingsProvider);
    }
}
