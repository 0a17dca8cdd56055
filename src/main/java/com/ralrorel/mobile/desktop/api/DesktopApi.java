package com.ralrorel.mobile.desktop.api;

import com.ralrorel.mobile.desktop.entity.DesktopArchiveEntity;
import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.entity.Location;
import com.ralrorel.mobile.entity.EncryptionReq;

import h.d0;

import retrofit2.Call;
import retrofit2.v.a;
import retrofit2.v.f_2;
import retrofit2.v.n;
import retrofit2.v.r;
import retrofit2.v.s;
import retrofit2.v.v;

public interface DesktopApi {
    @f_2("locations")
    Call<DesktopResourceCollection<Location>> listLocations(@s("embed") String embed, @s("limit") Integer limit, @s("offset") Integer offset);

    @f_2("archives/{archiveId}")
    Call<DesktopArchiveEntity> getArchive(@r(encoded = true, value = "archiveId") String archiveId);

    @f_2("archives/{archiveId}/backups")
    Call<DesktopResourceCollection<DesktopBackupEntity>> listBackups(@r(encoded = true, value = "archiveId") String archiveId, @s("machineId") String machineId, @s("limit") Integer limit, @s("offset") Integer offset);

    @f_2("backups/{backupId}/data/files{path}/children")
    Call<DesktopResourceCollection<DesktopFileEntity>> listFiles(@r(encoded = true, value = "backupId") String backupId, @r(encoded = true, value = "path") String path, @s("limit") Integer limit, @s("offset") Integer offset);

    @n("archives/{archiveId}/password")
    Call<Void> setArchivePassword(@r(encoded = true, value = "archiveId") String archiveId, @a EncryptionReq.Password password);

    @f_2("backups/{backupId}/data/files{path}/content")
    @v
    Call<d0> downloadFileContent(@r(encoded = true, value = "backupId") String backupId, @r(encoded = true, value = "path") String path);
}
