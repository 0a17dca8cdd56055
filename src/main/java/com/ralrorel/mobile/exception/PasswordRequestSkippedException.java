/*
 * Cancellation that uses the given message; mask 2 only nulls the cause, so no default text
 * replaces it.
 */
package com.ralrorel.mobile.exception;

public final class PasswordRequestSkippedException extends CancelException {
    public PasswordRequestSkippedException(String archiveId, String message) {
        super(message, null, 2, null);
    }
}
