package com.ralrorel.mobile.service.backup;

import java.util.concurrent.TimeUnit;

/**
 *  Defines type of the pause state for any backup of, for example, specific destination
 */
public enum PauseType {
  /**
   * SHORT is 3,600,000 ms and LONG 86,400,000 ms; the -1 of NONE and STOP is never added to a
   * time.
   */
  NONE(-1L), SHORT(TimeUnit.HOURS.toMillis(1L)), LONG(TimeUnit.DAYS.toMillis(1L)), STOP(-1L);

  private final long timeOffset;

  public final long getTimeOffset() {
    return this.timeOffset;
  }

  PauseType(long timeOffset) {
    this.timeOffset = timeOffset;
  }
}
