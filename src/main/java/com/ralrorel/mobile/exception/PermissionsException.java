/*
 * Resource-access error that carries only a message, with no cause.
 */
package com.ralrorel.mobile.exception;

public final class PermissionsException extends ResourceAccessException {

    public PermissionsException(String message) {
        super(message);
    }
}
