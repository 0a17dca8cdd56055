/*
 * Backup error with a null message and cause, through mask 3.
 */
package com.ralrorel.mobile.exception;

public final class OutOfDevicesException extends BackupException {
    public OutOfDevicesException() {
        super(null, null, 3, null);
    }
}
