/*
 * Contract for getting analysis progress as RxJava Completables, per destination item or for all
 * items.
 */
package com.ralrorel.mobile.analysis;

public interface AnalysisSource {
  io.reactivex.Completable getProgress(String destinationItemId);

  io.reactivex.Completable waitForProgress(String destinationItemId) throws InterruptedException;

  io.reactivex.Completable getAllProgress();
}
