/*
 * Two sync modes: incremental and full.
 */
package com.ralrorel.mobile.sync;

public enum SyncMode {
    INCREMENTAL,
    FULL
}
