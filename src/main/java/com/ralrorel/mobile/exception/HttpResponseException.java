/*
 * Checked error for an HTTP response from an OriginatingServer. It keeps the server, the retrofit
 * Response, the status code and the raw error body. Its message joins the server, the code, a
 * timestamp from ErrorTimestamps.now(), the message and the body. Subclasses and the two-argument
 * constructor pass mask 28 to the default-argument constructor, so code, message and body are read
 * from the Response instead of the 0 and nulls passed.
 */
package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class HttpResponseException extends Exception {
    private final OriginatingServer originatingServer;
    private final Response<?> response;
    private final int statusCode;
    private final String responseBody;

    public HttpResponseException(OriginatingServer originatingServer, Response<?> response, int statusCode, String message, String body) {
        super("Server (" + originatingServer + ") responded with " + statusCode + " at " + ErrorTimestamps.now() + ": " + message + ", " + body);

        this.originatingServer = originatingServer;
        this.response = response;
        this.statusCode = statusCode;
        this.responseBody = body;
    }

    // Default-arguments constructor; set bits in mask take code, message and error body from the response
    public HttpResponseException(OriginatingServer originatingServer, Response<?> response, int statusCode, String message, String body, int mask, DefaultConstructorMarker marker) {
        // Mask 28 is 4+8+16, so statusCode becomes response.code(), message becomes
        // response.message() and body becomes the error body text; any of these bits needs a
        // non-null response.
        this(originatingServer, response,
                (mask & 4) != 0 ? response.code() : statusCode,
                (mask & 8) != 0 ? response.message() : message,
                (mask & 0x10) != 0 ? errorBodyString(response) : body);
    }

    public HttpResponseException(OriginatingServer originatingServer, Response<?> response) {
        this(originatingServer, response, 0, null, null, 28, null);
    }

    private static String errorBodyString(Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        // A null errorBody yields a null body; an IOException while reading is rethrown unchecked.
        try {
        return errorBody != null ? errorBody.string() : null;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getResponseBody() {
        return this.responseBody;
    }

    public final OriginatingServer getOriginatingServer() {
        return this.originatingServer;
    }

    public final Response<?> getResponse() {
        return this.response;
    }
}
