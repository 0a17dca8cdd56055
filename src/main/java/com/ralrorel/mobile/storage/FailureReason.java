package com.ralrorel.mobile.storage;

/**
 * NONE is the success value and each other constant names one failure. Reordering the constants
 * changes their ordinal() values.
 */
public enum FailureReason {
    /**
     * No failure (success)
     */
    NONE,
    /**
     * Silent failure
     */
    SILENT,
    /**
     * Unknown
     */
    UNKNOWN,
    /**
     * Operation was interrupted
     */
    INTERRUPTED,
    /**
     * Unauthorized
     */
    UNAUTHORIZED,
    /**
     * Account blocked
     */
    ACCOUNT_BLOCKED,
    /**
     * No connection
     */
    NO_CONNECTION,
    /**
     * No suitable connection
     */
    NO_SUITABLE_CONNECTION,
    /**
     * Request error
     */
    REQUEST_ERROR,
    /**
     * Server error
     */
    SERVER_ERROR,
    /**
     * Password is missing
     */
    NO_PASSWORD,
    /**
     * Permission required
     */
    PERM_REQUIRED,
    /**
     * Quota for this device is exceeded
     */
    DEVICE_QUOTA_EXCEEDED,
    /**
     * Storage quota is exceeded
     */
    STORAGE_QUOTA_EXCEEDED,
    /**
     * Out of free space
     */
    OUT_OF_FREE_SPACE;
}
