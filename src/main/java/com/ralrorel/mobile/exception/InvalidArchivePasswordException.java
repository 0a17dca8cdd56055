/*
 * HTTP error for a rejected archive password. Code, message and body are taken from the response
 * through mask 28, and an optional passwordValid flag is kept beside them.
 */
package com.ralrorel.mobile.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Response;

public final class InvalidArchivePasswordException extends HttpResponseException {

    /**
     * Boxed so it can be null, which is what the mask-8 default gives.
     */
    private final Boolean passwordValid;

    public InvalidArchivePasswordException(OriginatingServer originatingServer, Response<?> response, String archiveId,
                                              Boolean passwordValid) {
        super(originatingServer, response, 0, null, null, 28, null);
        this.passwordValid = passwordValid;
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public InvalidArchivePasswordException(OriginatingServer originatingServer, Response<?> response, String archiveId,
                                              Boolean passwordValid, int mask, DefaultConstructorMarker marker) {
        // Only bit 8 is checked here: when set, passwordValid becomes null, while server, response
        // and archiveId pass through unchanged.
        this(originatingServer, response, archiveId, (mask & 8) != 0 ? null : passwordValid);
    }

    public final Boolean getPasswordValid() {
        return this.passwordValid;
    }
}
