package com.ralrorel.mobile.ui2.backups.login.cloud;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class SupplierCallableAlt implements Callable {
   private final a supplier;

   SupplierCallableAlt(a supplier) {
      this.supplier = supplier;
   }

   @Override
   public final Object call() {
      return this.supplier.c();
   }
}
