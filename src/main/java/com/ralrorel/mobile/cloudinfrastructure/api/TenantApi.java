/*
 * Retrofit GET calls that each take their address at call time through @Url rather than a fixed
 * path, returning console, storage and group data.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import com.ralrorel.mobile.entity.api.GroupsSelf;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TenantApi {
    @GET
    Call<BackupConsole> getBackupConsole(@Url String bcEndpoint);

    @GET
    Call<DataStorageCollection> getDataStorages(@Url String dataStoragesUrl);

    @GET
    Call<GroupsSelf> getGroupsSelf(@Url String url);

    @GET
    Call<GroupsSelfBrand> getGroupsSelfBrand(@Url String url);
}
