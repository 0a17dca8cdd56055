/*
 * Two kinds of change: added or changed, and deleted.
 */
package com.ralrorel.mobile.sync;

public enum ChangeType {
    ADDED_OR_CHANGED,
    DELETED
}
