/*
 * Kinds of work, as plain constants that carry no data or behaviour.
 */
package com.ralrorel.mobile.service.backup.info;

public enum WorkType {
  WORK_UPDATES, BACKUP, ANALYSIS, UNSYNCED, CHECK, TOTAL_BACKED_UP
}
