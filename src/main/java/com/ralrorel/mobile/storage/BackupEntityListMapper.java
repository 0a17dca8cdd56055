/*
 * Converts each stored backup entity in a list to a BackupInfo through the shared EntityMapper,
 * keeping input order; an empty list maps to an empty list.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.storage.converter.EntityMapper;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

final class BackupEntityListMapper implements Function<List<BackupEntity2>, List<BackupInfo>> {
   public static final BackupEntityListMapper INSTANCE = new BackupEntityListMapper();

   @Override
   public final List<BackupInfo> apply(List<BackupEntity2> it) {
      EntityMapper mapper = EntityMapper.instance;
      Iterable entities = (Iterable)it;
      // Presizes the result to the input's size when the input is a collection, and otherwise to
      // 10.
      Collection result = (Collection)(new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entities, 10)));
      Iterator iterator = entities.iterator();

      while(iterator.hasNext()) {
         result.add(mapper.toBackupInfo((BackupEntity2)iterator.next()));
      }

      return (List)result;
   }
}
