/*
 * Declares what the app-wide object graph exposes: one accessor per service type and one method
 * that builds a backup-scope DependencyProvider. Each accessor is known by its return type rather
 * than its name; for example, getDatabase yields a Settings2 and getBackupService yields a
 * FeedbackLogsProvider.
 */
package com.ralrorel.mobile.di;

import android.content.Context;

import com.ralrorel.mobile.analysis.AnalysisSource;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.di.modules.ApiModule;
import com.ralrorel.mobile.di.modules.AuthModule;
import com.ralrorel.mobile.di.modules.NetworkModule2;
import com.ralrorel.mobile.restore.RemoteHelper;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.feedback.FeedbackLogsProvider;
import com.ralrorel.mobile.feedback.ReportSessionProvider;
import com.ralrorel.mobile.sync.SyncWorker;
import com.ralrorel.mobile.wrm.backup.di.DependencyProvider;

public interface AppComponent2 {

    AnalysisSource getConfig();

    Context getContext();

    DeviceInfo getDevice();

    SyncWorker getDeviceRegistry();

    DiscoveryService getDiscoveryService();

    Settings2 getDatabase();

    FeedbackLogsProvider getBackupService();

    RemoteHelper getAnalytics();

    DestinationRepository getAuthApi();

    StorageRepository getStorage();

    ReportSessionProvider getCloudApi();

    /**
     * Builds a DependencyProvider from three module instances that the caller supplies. The caller
     * must construct them first; ApiModule is the one that carries the destination id, type,
     * origin and headers.
     */
    DependencyProvider createBackupComponent(final ApiModule apiModule, final NetworkModule2 networkModule, final AuthModule authModule);
}
