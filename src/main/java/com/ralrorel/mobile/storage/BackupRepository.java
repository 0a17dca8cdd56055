/*
 * Exposes backup data as RxJava streams read from the database's scheduled job and analyzed
 * resource DAOs. Each observe method takes a DAO stream and maps its rows through one of the
 * singleton mapper functions. The results are BackupInfo values, item infos, per-kind size totals
 * or bare change signals.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import kotlin.Unit;

public final class BackupRepository implements StorageRepository {
   private final Database database;
   private final Scheduler scheduler;

   public BackupRepository(Database database) {
      this.database = database;
      // The database scheduler is read once here and returned unchanged by getScheduler.
      this.scheduler = database.getDbScheduler();
   }

   @Override
   public Scheduler getScheduler() {
      return this.scheduler;
   }

   @Override
   public Flowable<List<BackupInfo>> observeInfos() {
      Flowable result = this.database.scheduledJobDao().observeAll().map(BackupEntityListMapper.INSTANCE);
      return result;
   }

   @Override
   public Flowable<Unit> observeChanges() {
      // Consecutive equal parameter lists are dropped, so a Unit is emitted only when the
      // parameters differ from the previous emission.
      Flowable result = this.database.scheduledJobDao().observeJobParameters().distinctUntilChanged().map(BackupRecordsConsumer.INSTANCE);
      return result;
   }

   @Override
   public Flowable<List<ResourcesToBackupInfo>> observeItems() {
      Flowable result = this.database.scheduledJobDao().observeResourcesToBackup().map(BackupRecordListMapper.INSTANCE);
      return result;
   }

   @Override
   public Flowable<Map<ResourceKind, Long>> observeSizes(String destinationItemId) {
      Flowable result = this.database.analyzedResourceDao().observeCounters(destinationItemId).map(AnalyzedResourcesMapper.INSTANCE);
      return result;
   }

   @Override
   public Flowable<BackupInfo> observeInfo(String id) {
      Flowable result = this.database.scheduledJobDao().observeById(id).map(BackupEntityMapper.INSTANCE);
      return result;
   }
}
