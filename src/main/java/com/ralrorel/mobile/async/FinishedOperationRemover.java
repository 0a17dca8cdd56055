/*
 * Stateless singleton that walks a collection of tasks, has each one publish its result, then
 * removes those reporting finished through the iterator, so passing a live map's values view drops
 * the map entries too.
 */
package com.ralrorel.mobile.async;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FinishedOperationRemover extends Lambda implements Function1 {
   public static final FinishedOperationRemover INSTANCE = new FinishedOperationRemover();

   FinishedOperationRemover() {
      super(1);
   }

   public final void removeFinished(Iterable<? extends CancellableTask<?>> operations) {
      Iterator iterator = operations.iterator();

      while (iterator.hasNext()) {
         CancellableTask operation = (CancellableTask)iterator.next();
         // Publishing comes before the finished check, so a task that has just ended still
         // delivers its result before it is removed.
         operation.publishResult();
         if (operation.isFinished()) {
            iterator.remove();
         }
      }
   }

   @Override
   public Object invoke(Object operations) {
      this.removeFinished((Iterable)operations);
      return Unit.INSTANCE;
   }
}
