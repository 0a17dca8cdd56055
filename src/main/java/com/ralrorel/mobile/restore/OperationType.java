/*
 * Names two operation kinds: a restore and a totals calculation.
 */
package com.ralrorel.mobile.restore;

public enum OperationType {
    RESTORE,
    TOTALS_CALCULATION
}
