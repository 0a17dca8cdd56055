/*
 * Runs a Kotlin function on each value an RxJava stream hands to this consumer.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Adapts a one-argument Kotlin function to a consumer.
final class FunctionConsumer implements io.reactivex.functions.Consumer {
   private final Function1 mapper;

   FunctionConsumer(Function1 mapper) {
      this.mapper = mapper;
   }

   @Override
   public final void accept(Object value) {
      // The function's result is dropped, but a null result fails the Kotlin not-null check and
      // throws, so the function must return non-null.
      Intrinsics.checkNotNullExpressionValue(this.mapper.invoke(value), "invoke(...)");
   }
}
