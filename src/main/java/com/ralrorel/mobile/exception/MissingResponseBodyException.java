/*
 * Server-data error for a response with no body; the message names the server and the response's
 * status code, and mask 2 leaves the cause null.
 */
package com.ralrorel.mobile.exception;

import retrofit2.Response;

public final class MissingResponseBodyException extends InvalidServerDataException {
    public MissingResponseBodyException(OriginatingServer originatingServer, Response<?> response) {
        super("Server (" + originatingServer + ") responded with " + response.code() + ", but the response has no body}", null, 2, null);
    }
}
