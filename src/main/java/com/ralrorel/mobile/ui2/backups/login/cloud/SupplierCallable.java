/*
 * Wraps a Kotlin no-argument function as a Callable; each call runs it again and returns its
 * result unchanged, null included.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class SupplierCallable implements Callable {
   private final Function0 supplier;

   SupplierCallable(Function0 supplier) {
      this.supplier = supplier;
   }

   @Override
   public final Object call() {
      return this.supplier.invoke();
   }
}
