package com.ralrorel.mobile.ui2.backups.login.cloud;

import kotlin.y.c.l;
import kotlin.y.d.k_2;

// Adapts a one-argument Kotlin function to a consumer.
final class FunctionConsumer implements f.a.y.e_2 {
   private final l mapper;

   FunctionConsumer(l mapper) {
      this.mapper = mapper;
   }

   @Override
   public final void accept(Object value) {
      k_2.b(this.mapper.h(value), "invoke(...)");
   }
}
