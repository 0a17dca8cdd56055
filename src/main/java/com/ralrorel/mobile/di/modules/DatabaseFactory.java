/*
 * Dagger Factory for Database. get() pulls a Context and a Scheduler from their providers and
 * passes both to DatabaseCreator.createDatabase, which runs the creator's function and attaches
 * the scheduler. Preconditions then null-checks the result. Nothing is cached here, so every get()
 * runs the database function again; whether one Database is shared depends on how the graph wraps
 * this factory.
 */
package com.ralrorel.mobile.di.modules;

import android.content.Context;

import com.ralrorel.mobile.storage.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory<Database> {
   private final DatabaseCreator module;
   private final Provider<Context> contextProvider;
   private final Provider<Scheduler> schedulerProvider;

   public DatabaseFactory(DatabaseCreator module, Provider<Context> contextProvider, Provider<Scheduler> schedulerProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.schedulerProvider = schedulerProvider;
   }

   public static DatabaseFactory create(DatabaseCreator module, Provider<Context> contextProvider, Provider<Scheduler> schedulerProvider) {
      return new DatabaseFactory(module, contextProvider, schedulerProvider);
   }

   public static Database provideInstance(DatabaseCreator module, Provider<Context> contextProvider, Provider<Scheduler> schedulerProvider) {
      // The Context is fetched before the Scheduler, and both are in hand before createDatabase
      // runs.
      return proxyProvideDatabase(module, contextProvider.get(), schedulerProvider.get());
   }

   public static Database proxyProvideDatabase(DatabaseCreator instance, Context context, Scheduler dbScheduler) {
      return Preconditions.checkNotNull(instance.createDatabase(context, dbScheduler), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Database get() {
      return provideInstance(this.module, this.contextProvider, this.schedulerProvider);
   }
}
