package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.storage.dao.ScheduledJobDao.ScheduledJobParameters;

import java.util.List;

import io.reactivex.functions.Function;
import kotlin.Unit;

/**
 * Maps each job-parameter list to Unit, so subscribers get a signal per distinct change, not the
 * data.
 */
final class BackupRecordsConsumer implements Function<List<ScheduledJobParameters>, Unit> {
   public static final BackupRecordsConsumer INSTANCE = new BackupRecordsConsumer();

   @Override
   public Unit apply(List<ScheduledJobParameters> it) {
      consume(it);
      return Unit.INSTANCE;
   }

   // The records themselves are not used; only the fact of a change is emitted.
   public final void consume(List<ScheduledJobParameters> it) {
   }
}
