package com.ralrorel.mobile.wrm.backup.api;

import com.ralrorel.mobile.converter.NoValidation;
import com.ralrorel.mobile.wrm.entity.BackupEntity;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.CreateBackupRequestEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.MobileArchiveEntity;
import com.ralrorel.mobile.wrm.entity.ResourceId;

import h.b0;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Url;
import retrofit2.v.n;
import retrofit2.v.o;
import retrofit2.v.s;

public abstract interface BackupApi
{
  @n
  public abstract Call<BackupEntity> createBackup(@Url String url, @Body CreateBackupRequestEntity request);
  
  @n
  public abstract Call<Void> performAction(@Url String url, @s("action") String action, @Body Collection<ResourceId> resourceIds);
  
  @NoValidation
  @n
  public abstract Call<BareResourceEntity> updateResource(@Url String url, @Body com.google.gson.n body);
  
  @NoValidation
  @n
  public abstract Call<BareResourceEntity> fetchResource(@Url String url, @Body String body);
  
  @o
  public abstract Call<BareResourceEntity> registerDevice(@Url String url, @Body DeviceEntity device);
  
  @n
  public abstract Call<Void> deleteResource(@Url String url, @Body String body);
  
  @o
  public abstract Call<Void> submitRequest(@Url String url, @Body String body);
  
  @o
  public abstract Call<Void> uploadContent(@Url String url, @Body b0 content);
  
  @n
  public abstract Call<BareResourceEntity> createArchive(@Url String url, @Body MobileArchiveEntity archive);
  
  @n
  public abstract Call<Collection<BareResourceEntity>> listResources(@Url String url, @Body String body);
}
