/*
 * Retrofit interface for the backup server calls. Every method takes its full target through @Url,
 * so the endpoint comes from the caller rather than from a base path, and returns a Call that the
 * caller must execute or enqueue. Request bodies range from typed entities and raw strings to an
 * okhttp RequestBody.
 */
package com.ralrorel.mobile.wrm.backup.api;

import com.ralrorel.mobile.converter.NoValidation;
import com.ralrorel.mobile.wrm.entity.BackupEntity;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.CreateBackupRequestEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.MobileArchiveEntity;
import com.ralrorel.mobile.wrm.entity.ResourceId;

import okhttp3.RequestBody;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Url;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public abstract interface BackupApi
{
  @POST
  public abstract Call<BackupEntity> createBackup(@Url String url, @Body CreateBackupRequestEntity request);
  
  @POST
  public abstract Call<Void> performAction(@Url String url, @Query("action") String action, @Body Collection<ResourceId> resourceIds);
  
  @NoValidation
  @POST
  public abstract Call<BareResourceEntity> deleteEntry(@Url String url, @Body com.google.gson.JsonObject body);
  
  @NoValidation
  @POST
  public abstract Call<BareResourceEntity> fetchResource(@Url String url, @Body String body);
  
  @PUT
  public abstract Call<BareResourceEntity> registerDevice(@Url String url, @Body DeviceEntity device);
  
  @POST
  public abstract Call<Void> deleteResource(@Url String url, @Body String body);
  
  @PUT
  public abstract Call<Void> submitRequest(@Url String url, @Body String body);
  
  /**
   * Taking a raw RequestBody lets callers upload content with their own media type instead of
   * going through a converter.
   */
  @PUT
  public abstract Call<Void> putBody(@Url String url, @Body RequestBody content);
  
  @POST
  public abstract Call<BareResourceEntity> createArchive(@Url String url, @Body MobileArchiveEntity archive);
  
  @POST
  public abstract Call<Collection<BareResourceEntity>> listResources(@Url String url, @Body String body);
}
