/*
 * Names three item outcomes: restored, skipped or failed.
 */
package com.ralrorel.mobile.restore;

enum ItemResult {
    RESTORED,
    SKIPPED,
    FAILED
}
