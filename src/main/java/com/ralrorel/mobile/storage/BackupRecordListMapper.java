/*
 * Turns each resources-to-backup row from the scheduled job DAO into a ResourcesToBackupInfo via
 * EntityMapper.toDestinationItem, one output per row, in input order.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.storage.converter.EntityMapper;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao.ResourcesToBackup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

final class BackupRecordListMapper implements Function<List<ResourcesToBackup>, List<ResourcesToBackupInfo>> {
   public static final BackupRecordListMapper INSTANCE = new BackupRecordListMapper();

   @Override
   public final List<ResourcesToBackupInfo> apply(List<ResourcesToBackup> it) {
      EntityMapper mapper = EntityMapper.instance;
      Iterable records = (Iterable)it;
      // Capacity is the input size when the input is a collection, otherwise 10; the list still
      // grows as needed.
      Collection result = (Collection)(new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(records, 10)));
      Iterator iterator = records.iterator();

      while(iterator.hasNext()) {
         result.add(mapper.toDestinationItem((ResourcesToBackup)iterator.next()));
      }

      return (List)result;
   }
}
