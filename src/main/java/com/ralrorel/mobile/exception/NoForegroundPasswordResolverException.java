/*
 * Unchecked illegal-state error built from the message argument alone.
 */
package com.ralrorel.mobile.exception;

public final class NoForegroundPasswordResolverException extends IllegalStateException {

    public NoForegroundPasswordResolverException(String archiveId, String message) {
        super(message);
    }
}
