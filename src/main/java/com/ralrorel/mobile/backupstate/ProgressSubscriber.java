/*
 * Stores the emitter of each new subscriber of the statistics Flowable in a shared reference that
 * the observer reads.
 */
package com.ralrorel.mobile.backupstate;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class ProgressSubscriber<T> implements FlowableOnSubscribe<OperationStatistics> {
   final AtomicReference reference;

   @Override
   public final void subscribe(FlowableEmitter<OperationStatistics> progressEmitter) {
      // Replaces any previous emitter; the observer emits only once this has run.
      this.reference.set(progressEmitter);
   }

   ProgressSubscriber(AtomicReference reference) {
      this.reference = reference;
   }
}
