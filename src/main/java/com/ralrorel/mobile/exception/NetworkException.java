/*
 * Checked network failure whose cause decides its kind. An unknown host or a refused connection
 * counts as unreachable, and a socket timeout or protocol error counts as a timeout.
 */
package com.ralrorel.mobile.exception;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class NetworkException extends Exception {
    public NetworkException(OriginatingServer originatingServer, String message, Throwable cause) {
        super(message, cause);
    }

    public final boolean isUnreachableHost() {
        // When the cause is null, both this check and isTimeout return false.
        return (getCause() instanceof UnknownHostException) || (getCause() instanceof ConnectException);
    }

    public final boolean isTimeout() {
        return (getCause() instanceof SocketTimeoutException) || (getCause() instanceof ProtocolException);
    }
}
