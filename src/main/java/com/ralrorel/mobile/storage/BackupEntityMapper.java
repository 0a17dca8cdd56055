package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.storage.converter.EntityMapper;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import f.a.y.g_2;

final class BackupEntityMapper implements g_2<BackupEntity2, BackupInfo> {
   public static final BackupEntityMapper INSTANCE = new BackupEntityMapper();

   @Override
   public final BackupInfo apply(BackupEntity2 it) {
      EntityMapper mapper = EntityMapper.instance;
      return mapper.toBackupInfo(it);
   }
}
