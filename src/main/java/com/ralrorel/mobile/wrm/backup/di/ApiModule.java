/*
 * Provider methods that turn a shared Retrofit into the two service interfaces used for backup.
 * Each call asks Retrofit.create for a new proxy and checks that it is not null before casting.
 */
package com.ralrorel.mobile.wrm.backup.di;

import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

public final class ApiModule
{
  /**
   * A null retrofit fails at the Kotlin parameter check before create runs.
   */
  public final BrowsingService provideBrowsingService(Retrofit retrofit)
  {
    Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
    Object service = retrofit.create(BrowsingService.class);
    Intrinsics.checkExpressionValueIsNotNull(service, "retrofit.create(CloudMob…esBrowserApi::class.java)");
    return (BrowsingService)service;
  }
  
  public final BackupApi provideBackupApi(Retrofit retrofit)
  {
    Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
    Object api = retrofit.create(BackupApi.class);
    Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(BackupApi::class.java)");
    return (BackupApi)api;
  }
}
