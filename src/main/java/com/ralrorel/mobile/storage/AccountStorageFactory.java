/*
 * Builds AccountStorage instances from three injected providers for the id, database and context.
 * The get method passes its stored providers to newInstance, which reads each provider once and
 * constructs a fresh storage, so every get call yields a new instance.
 */
package com.ralrorel.mobile.storage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountStorageFactory implements Factory<AccountStorage> {
   private final Provider<Context> contextProvider;
   private final Provider<Database> databaseProvider;
   private final Provider<String> idProvider;

   public AccountStorageFactory(Provider<String> idProvider, Provider<Database> databaseProvider, Provider<Context> contextProvider) {
      this.idProvider = idProvider;
      this.databaseProvider = databaseProvider;
      this.contextProvider = contextProvider;
   }

   public static AccountStorageFactory create(Provider<String> idProvider, Provider<Database> databaseProvider, Provider<Context> contextProvider) {
      return new AccountStorageFactory(idProvider, databaseProvider, contextProvider);
   }

   /**
    * Calls each provider's get once, in the order id, database, context, before constructing the
    * storage.
    */
   public static AccountStorage newInstance(Provider<String> idProvider, Provider<Database> databaseProvider, Provider<Context> contextProvider) {
      return new AccountStorage(idProvider.get(), databaseProvider.get(), contextProvider.get());
   }

   @Override
   public AccountStorage get() {
      return newInstance(this.idProvider, this.databaseProvider, this.contextProvider);
   }
}
