/*
 * Builds ResourceBackup instances for Dagger from nine injected providers. The constructor and
 * create only store the providers. Each get call forwards them to newInstance, which pulls a
 * current value from each provider and passes the values, in constructor order, to ResourceBackup.
 * The credentials provider is handled differently: it is wrapped in DoubleCheck.lazy, so its
 * DestinationItem is not fetched until ResourceBackup first asks for it.
 */
package com.ralrorel.mobile.wrm.backup;

import android.content.ContentResolver;

import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupManagerFactory
  implements Factory<ResourceBackup>
{
  /**
   * The providers are kept rather than their values, so every get can draw dependencies anew.
   * Whether those are new objects depends on how each provider is scoped.
   */
  private final Provider<ProcessController> sessionProvider;
  private final Provider<BrowsingService> cloudBrowserApiProvider;
  private final Provider<BackupApi> backupApiProvider;
  private final Provider<ContentResolver> contentResolverProvider;
  private final Provider<DeviceInfo> settingsProvider;
  private final Provider<SyncClient> storageSettingsProvider;
  private final Provider<CloudArchiveCache> storageProvider;
  private final Provider<DestinationItem> credentialsProvider;
  private final Provider<String> stringProvider;
  
  public BackupManagerFactory(Provider<ProcessController> sessionProvider, Provider<BrowsingService> cloudBrowserApiProvider, Provider<BackupApi> backupApiProvider, Provider<ContentResolver> contentResolverProvider, Provider<DeviceInfo> settingsProvider, Provider<SyncClient> storageSettingsProvider, Provider<CloudArchiveCache> storageProvider, Provider<DestinationItem> credentialsProvider, Provider<String> stringProvider)
  {
    this.sessionProvider = sessionProvider;
    this.cloudBrowserApiProvider = cloudBrowserApiProvider;
    this.backupApiProvider = backupApiProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.settingsProvider = settingsProvider;
    this.storageSettingsProvider = storageSettingsProvider;
    this.storageProvider = storageProvider;
    this.credentialsProvider = credentialsProvider;
    this.stringProvider = stringProvider;
  }
  
  /**
   * Static entry point for generated component code; it behaves the same as the constructor.
   */
  public static BackupManagerFactory create(Provider<ProcessController> sessionProvider, Provider<BrowsingService> cloudBrowserApiProvider, Provider<BackupApi> backupApiProvider, Provider<ContentResolver> contentResolverProvider, Provider<DeviceInfo> settingsProvider, Provider<SyncClient> storageSettingsProvider, Provider<CloudArchiveCache> storageProvider, Provider<DestinationItem> credentialsProvider, Provider<String> stringProvider)
  {
    return new BackupManagerFactory(sessionProvider, cloudBrowserApiProvider, backupApiProvider, contentResolverProvider, settingsProvider, storageSettingsProvider, storageProvider, credentialsProvider, stringProvider);
  }
  
  /**
   * Also callable directly with providers the caller owns. DoubleCheck.lazy remembers the first
   * credentialsProvider.get() only for this ResourceBackup. Another ResourceBackup gets its own
   * Lazy wrapper and makes its own first fetch.
   */
  public static ResourceBackup newInstance(Provider<ProcessController> sessionProvider, Provider<BrowsingService> cloudBrowserApiProvider, Provider<BackupApi> backupApiProvider, Provider<ContentResolver> contentResolverProvider, Provider<DeviceInfo> settingsProvider, Provider<SyncClient> storageSettingsProvider, Provider<CloudArchiveCache> storageProvider, Provider<DestinationItem> credentialsProvider, Provider<String> stringProvider)
  {
    return new ResourceBackup(sessionProvider.get(), cloudBrowserApiProvider.get(), backupApiProvider.get(), contentResolverProvider.get(), settingsProvider.get(), storageSettingsProvider.get(), storageProvider.get(), DoubleCheck.lazy(credentialsProvider), stringProvider.get());
  }
  
  /**
   * Nothing is cached here, so two calls yield two separate ResourceBackup objects.
   */
  public ResourceBackup get()
  {
    return newInstance(sessionProvider, cloudBrowserApiProvider, backupApiProvider, contentResolverProvider, settingsProvider, storageSettingsProvider, storageProvider, credentialsProvider, stringProvider);
  }
}
