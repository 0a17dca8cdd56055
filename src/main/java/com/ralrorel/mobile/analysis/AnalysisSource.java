package com.ralrorel.mobile.analysis;

public interface AnalysisSource {
  f.a.b_2 getProgress(String destinationItemId);

  f.a.b_2 waitForProgress(String destinationItemId) throws InterruptedException;

  f.a.b_2 getAllProgress();
}
