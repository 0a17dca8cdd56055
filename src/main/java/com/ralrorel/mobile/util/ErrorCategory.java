package com.ralrorel.mobile.util;

/**
 * Kind of an error as far as the message shown to the user is concerned.
 */
public enum ErrorCategory {
    UNAUTHORIZED,
    ACCOUNT_BLOCKED,
    RESTORE_404,
    NETWORK_FIXABLE,
    NETWORK_RELOAD,
    NETWORK_UNKNOWN,
    DEVICE_QUOTA_EXCEEDED,
    STORAGE_QUOTA_EXCEEDED,
    OUT_OF_FREE_SPACE,
    NO_CONNECTION,
    NO_SUITABLE_CONNECTION,
    UNKNOWN,
    SERVER_503
}
