/*
 * Builds a Database by calling a caller-supplied Kotlin function of Context. Before returning the
 * Database, it attaches the given Scheduler through setDbScheduler. DatabaseFactory is the caller
 * of createDatabase.
 */
package com.ralrorel.mobile.di.modules;

import android.content.Context;

import com.ralrorel.mobile.storage.Database;

import io.reactivex.Scheduler;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseCreator {
   private final Function1<Context, Database> databaseFactory;

   @SuppressWarnings("unchecked")
   public DatabaseCreator(Function1<? super Context, ? extends Database> databaseCreator) {
      Intrinsics.checkParameterIsNotNull(databaseCreator, "databaseCreator");
      // Narrowing the wildcard type is sound for invoke, which only passes a Context in and reads
      // a Database out.
      this.databaseFactory = (Function1<Context, Database>)databaseCreator;
   }

   public final Database createDatabase(Context context, Scheduler dbScheduler) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(dbScheduler, "dbScheduler");
      Database database = this.databaseFactory.invoke(context);
      database.setDbScheduler(dbScheduler);
      return database;
   }
}
