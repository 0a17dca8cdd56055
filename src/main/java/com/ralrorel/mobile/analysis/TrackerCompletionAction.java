/*
 * Completion callback for a tracker's resource stream that unregisters the tracker from the
 * analyzer's map while holding the analyzer's lock.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;

import java.util.Set;

final class TrackerCompletionAction implements io.reactivex.functions.Action {
  @Override
  public final void run() {
    Object lock = analyzer.lock;
    synchronized (lock) {
      AnalysisProgress2 current = analyzer.trackers.get(destination.getId());
      // Identity check: if analyze() has since replaced this destination's tracker, the newer one
      // stays registered.
      if (current == tracker) {
        analyzer.trackers.remove(destination.getId());
      }
    }
  }

  TrackerCompletionAction(AnalysisProgress2 tracker, DestinationWithProviders destination, ResourceAnalyzer2 analyzer, Iterable destinationSet, Set types) {
    this.tracker = tracker;
    this.destination = destination;
    this.analyzer = analyzer;
  }

  final AnalysisProgress2 tracker;
  final DestinationWithProviders destination;
  final ResourceAnalyzer2 analyzer;
}
