/*
 * Mobile-server HTTP error; mask 28 sets bits 4, 8 and 16, so code, message and body come from the
 * response.
 */
package com.ralrorel.mobile.exception;

import retrofit2.Response;

public final class ArchiveSessionExpiredException extends HttpResponseException {

    public ArchiveSessionExpiredException(Response<?> response) {
        super(OriginatingServer.MOBILE, response, 0, null, null, 28, null);
    }
}
