/*
 * Policy values passed to lookups; getLastBackup and getDevice default to REFRESH.
 */
package com.ralrorel.mobile.desktop;

public enum RefreshPolicy {
    ONLY_CACHED_WITH_NULL,
    CACHED_REFRESH_IF_NULL,
    REFRESH;
}
