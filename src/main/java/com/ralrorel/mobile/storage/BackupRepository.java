package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.List;
import java.util.Map;

import f.a.h_2;
import f.a.s;
import kotlin.Unit;

public final class BackupRepository implements StorageRepository {
   private final Database database;
   private final s scheduler;

   public BackupRepository(Database database) {
      this.database = database;
      this.scheduler = database.D();
   }

   @Override
   public s getScheduler() {
      return this.scheduler;
   }

   @Override
   public h_2<List<BackupInfo>> observeInfos() {
      h_2 result = this.database.A().d().B(BackupEntityListMapper.INSTANCE);
      return result;
   }

   @Override
   public h_2<Unit> observeChanges() {
      h_2 result = this.database.A().c().m().B(BackupRecordsConsumer.INSTANCE);
      return result;
   }

   @Override
   public h_2<List<ResourcesToBackupInfo>> observeItems() {
      h_2 result = this.database.A().f().B(BackupRecordListMapper.INSTANCE);
      return result;
   }

   @Override
   public h_2<Map<ResourceKind, Long>> observeSizes(String destinationItemId) {
      h_2 result = this.database.w().g(destinationItemId).B(AnalyzedResourcesMapper.INSTANCE);
      return result;
   }

   @Override
   public h_2<BackupInfo> observeInfo(String id) {
      h_2 result = this.database.A().e(id).B(BackupEntityMapper.INSTANCE);
      return result;
   }
}
