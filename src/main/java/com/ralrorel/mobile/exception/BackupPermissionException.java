/*
 * Account error with a null message, carrying status 422 via AccountException.
 */
package com.ralrorel.mobile.exception;

public final class BackupPermissionException extends AccountException {

    public BackupPermissionException(String accountName) {
        super(accountName, null);
    }
}
