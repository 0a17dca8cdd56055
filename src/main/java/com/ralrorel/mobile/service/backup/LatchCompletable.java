package com.ralrorel.mobile.service.backup;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function1;

/**
 * Runs the action with a fresh latch and completes once the latch is counted down.
 */
final class LatchCompletable implements io.reactivex.CompletableOnSubscribe {
   final Function1 action;

   @Override
   public final void subscribe(io.reactivex.CompletableEmitter it) {
      try {
         CountDownLatch latch = new CountDownLatch(1);
         this.action.invoke(latch);
         // There is no timeout: if the action never counts down, subscribe blocks forever.
         // Interruption or an exception from the action becomes onError.
         latch.await();
         it.onComplete();
      } catch (Exception e) {
         it.onError(e);
      }

   }

   LatchCompletable(Function1 action) {
      this.action = action;
   }
}
