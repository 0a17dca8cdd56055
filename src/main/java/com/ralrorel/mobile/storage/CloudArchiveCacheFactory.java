/*
 * Dagger factory that builds CloudArchiveCache instances from ten providers, one per constructor
 * argument. Both get() and the static createCloudArchiveCache resolve every provider at build time
 * except the destination item. That provider is wrapped in DoubleCheck.lazy, so it is resolved on
 * first use and at most once per cache. Each get() call returns a new cache with its own map and
 * lock, so two calls never share cached archives.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Holds providers rather than values, so no dependency is resolved until get() is called.
 */
public final class CloudArchiveCacheFactory implements Factory<CloudArchiveCache> {
    private final Provider<AnalysisRepository> analyzerStorageProvider;
    private final Provider<ArchivePasswordStore> archivePasswordStorageProvider;
    private final Provider<InfoProvider> backupInfoStorageProvider;
    private final Provider<ArchiveUrlResolver> linkResolverProvider;
    private final Provider<BackupApi> backupApiProvider;
    private final Provider<BrowsingService> browsingApiProvider;
    private final Provider<String> destinationItemIdProvider;
    private final Provider<String> destinationArchiveIdProvider;
    private final Provider<DestinationItem> destinationItemProvider;
    private final Provider<ProcessController> dashboardProvider;

    @Override
    public CloudArchiveCache get() {
        // Delegates to the static builder, so every call creates a separate CloudArchiveCache.
        return createCloudArchiveCache(
                analyzerStorageProvider,
                archivePasswordStorageProvider,
                backupInfoStorageProvider,
                linkResolverProvider,
                backupApiProvider,
                browsingApiProvider,
                destinationItemIdProvider,
                destinationArchiveIdProvider,
                destinationItemProvider,
                dashboardProvider);
    }

    public CloudArchiveCacheFactory(
            Provider<AnalysisRepository> analyzerStorageProvider,
            Provider<ArchivePasswordStore> archivePasswordStorageProvider,
            Provider<InfoProvider> backupInfoStorageProvider,
            Provider<ArchiveUrlResolver> linkResolverProvider,
            Provider<BackupApi> backupApiProvider,
            Provider<BrowsingService> browsingApiProvider,
            Provider<String> destinationItemIdProvider,
            Provider<String> destinationArchiveIdProvider,
            Provider<DestinationItem> destinationItemProvider,
            Provider<ProcessController> dashboardProvider) {
        // The providers are stored unchanged; none of them is called here.
        this.analyzerStorageProvider = analyzerStorageProvider;
        this.archivePasswordStorageProvider = archivePasswordStorageProvider;
        this.backupInfoStorageProvider = backupInfoStorageProvider;
        this.linkResolverProvider = linkResolverProvider;
        this.backupApiProvider = backupApiProvider;
        this.browsingApiProvider = browsingApiProvider;
        this.destinationItemIdProvider = destinationItemIdProvider;
        this.destinationArchiveIdProvider = destinationArchiveIdProvider;
        this.destinationItemProvider = destinationItemProvider;
        this.dashboardProvider = dashboardProvider;
    }

    public static CloudArchiveCacheFactory create(
            Provider<AnalysisRepository> analyzerStorageProvider,
            Provider<ArchivePasswordStore> archivePasswordStorageProvider,
            Provider<InfoProvider> backupInfoStorageProvider,
            Provider<ArchiveUrlResolver> linkResolverProvider,
            Provider<BackupApi> backupApiProvider,
            Provider<BrowsingService> browsingApiProvider,
            Provider<String> destinationItemIdProvider,
            Provider<String> destinationArchiveIdProvider,
            Provider<DestinationItem> destinationItemProvider,
            Provider<ProcessController> dashboardProvider) {
        // Static entry point that only wraps the given providers in a new factory.
        return new CloudArchiveCacheFactory(
                analyzerStorageProvider,
                archivePasswordStorageProvider,
                backupInfoStorageProvider,
                linkResolverProvider,
                backupApiProvider,
                browsingApiProvider,
                destinationItemIdProvider,
                destinationArchiveIdProvider,
                destinationItemProvider,
                dashboardProvider);
    }

    public static CloudArchiveCache createCloudArchiveCache(
            Provider<AnalysisRepository> analyzerStorageProvider,
            Provider<ArchivePasswordStore> archivePasswordStorageProvider,
            Provider<InfoProvider> backupInfoStorageProvider,
            Provider<ArchiveUrlResolver> linkResolverProvider,
            Provider<BackupApi> backupApiProvider,
            Provider<BrowsingService> browsingApiProvider,
            Provider<String> destinationItemIdProvider,
            Provider<String> destinationArchiveIdProvider,
            Provider<DestinationItem> destinationItemProvider,
            Provider<ProcessController> dashboardProvider) {
        // Argument order must match the CloudArchiveCache constructor. Both destination id
        // providers yield String, so swapping destinationItemIdProvider and
        // destinationArchiveIdProvider would still compile but would mix up the two ids.
        return new CloudArchiveCache(
                analyzerStorageProvider.get(),
                archivePasswordStorageProvider.get(),
                backupInfoStorageProvider.get(),
                linkResolverProvider.get(),
                backupApiProvider.get(),
                browsingApiProvider.get(),
                destinationItemIdProvider.get(),
                destinationArchiveIdProvider.get(),
                DoubleCheck.lazy(destinationItemProvider),
                dashboardProvider.get());
    }
}
