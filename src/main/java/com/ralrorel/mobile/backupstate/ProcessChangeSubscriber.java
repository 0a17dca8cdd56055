/*
 * Stores the emitter of each new subscriber of the process-change Flowable in a shared reference
 * that the observer reads.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.backupstate.ProcessController.ProgressTracker;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class ProcessChangeSubscriber<T> implements FlowableOnSubscribe<ProgressTracker> {
   final AtomicReference reference;

   @Override
   public final void subscribe(FlowableEmitter<ProgressTracker> processChangeEmitter) {
      // Overwrites any earlier emitter, so only the newest subscriber receives items.
      this.reference.set(processChangeEmitter);
   }

   ProcessChangeSubscriber(AtomicReference reference) {
      this.reference = reference;
   }
}
