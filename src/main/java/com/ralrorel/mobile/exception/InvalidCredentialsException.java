/*
 * Authorization error fixed to HTTP 401 through HttpURLConnection.HTTP_UNAUTHORIZED, keeping the
 * caller's message.
 */
package com.ralrorel.mobile.exception;

import java.net.HttpURLConnection;

public final class InvalidCredentialsException extends AuthorizeException {

    public InvalidCredentialsException(String message) {
        super(HttpURLConnection.HTTP_UNAUTHORIZED, message);
    }
}
