package com.ralrorel.mobile.service.backup;

import java.util.concurrent.CountDownLatch;

import kotlin.y.c.l;

/**
 * Runs the action with a fresh latch and completes once the latch is counted down.
 */
final class LatchCompletable implements f.a.e_2 {
   final l action;

   @Override
   public final void a(f.a.c_2 it) {
      try {
         CountDownLatch latch = new CountDownLatch(1);
         this.action.h(latch);
         latch.await();
         it.a();
      } catch (Exception e) {
         it.b(e);
      }

   }

   LatchCompletable(l action) {
      this.action = action;
   }
}
