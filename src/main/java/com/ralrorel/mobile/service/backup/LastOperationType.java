/*
 * Outcome recorded as a destination's last backup failure type, where NONE means no failure.
 */
package com.ralrorel.mobile.service.backup;

public enum LastOperationType {
  NONE, UNFINISHED_MANUAL_OPERATION, AFTER_AUTOMATIC_OPERATION, AFTER_MANUAL_OPERATION
}
