/*
 * Supplies BackupRepository instances from an injected database provider; each get call reads the
 * provider and builds a new repository, which captures that database's scheduler at construction.
 */
package com.ralrorel.mobile.storage;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BackupRepositoryFactory implements Factory<BackupRepository> {
   private final Provider<Database> databaseProvider;

   public BackupRepositoryFactory(Provider<Database> databaseProvider) {
      this.databaseProvider = databaseProvider;
   }

   public static BackupRepositoryFactory create(Provider<Database> databaseProvider) {
      return new BackupRepositoryFactory(databaseProvider);
   }

   /**
    * Reads the database provider on every call.
    */
   public static BackupRepository newInstance(Provider<Database> databaseProvider) {
      return new BackupRepository(databaseProvider.get());
   }

   @Override
   public BackupRepository get() {
      return newInstance(this.databaseProvider);
   }
}
