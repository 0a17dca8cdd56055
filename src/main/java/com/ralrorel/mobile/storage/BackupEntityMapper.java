/*
 * Converts a single stored backup entity to a BackupInfo by delegating to the shared EntityMapper
 * instance, as an RxJava map step.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.storage.converter.EntityMapper;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import io.reactivex.functions.Function;

final class BackupEntityMapper implements Function<BackupEntity2, BackupInfo> {
   public static final BackupEntityMapper INSTANCE = new BackupEntityMapper();

   @Override
   public final BackupInfo apply(BackupEntity2 it) {
      EntityMapper mapper = EntityMapper.instance;
      return mapper.toBackupInfo(it);
   }
}
