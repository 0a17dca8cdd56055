package com.ralrorel.mobile.util;

import com.ralrorel.mobile.exception.AccountDisabledException;
import com.ralrorel.mobile.exception.ArchiveSessionExpiredException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidCredentialsException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.exception.OutOfDevicesException;
import com.ralrorel.mobile.exception.OutOfFreeSpaceException;
import com.ralrorel.mobile.exception.OutOfStorageException;
import com.ralrorel.mobile.storage.FailureReason;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Sorts an error into a category (the first known one along its cause chain), describes it with the
 * given loader and names the failure reason to store for it.
 */
public final class ErrorParser {

    private ErrorParser() {
    }

    /**
     * @param loader describes the error for the user; without one the message of the error itself is used.
     */
    public static ErrorInfo parse(ResourceLoader loader, Throwable error) {
        Throwable cause = error;
        ErrorCategory category = null;
        for (Throwable t = error; t != null && category == null; t = t.getCause() == t ? null : t.getCause()) {
            category = categoryOf(t);
            if (category != null) {
                cause = t;
            }
        }
        if (category == null) {
            category = ErrorCategory.UNKNOWN;
        }
        String message = loader != null ? loader.describe(cause, category) : cause.getMessage();
        return new ErrorInfo(message, reasonOf(category, cause));
    }

    private static ErrorCategory categoryOf(Throwable t) {
        if (t instanceof AccountDisabledException) {
            return ErrorCategory.ACCOUNT_BLOCKED;
        }
        if (t instanceof InvalidCredentialsException || t instanceof ArchiveSessionExpiredException) {
            return ErrorCategory.UNAUTHORIZED;
        }
        if (t instanceof OutOfDevicesException) {
            return ErrorCategory.DEVICE_QUOTA_EXCEEDED;
        }
        if (t instanceof OutOfStorageException) {
            return ErrorCategory.STORAGE_QUOTA_EXCEEDED;
        }
        if (t instanceof OutOfFreeSpaceException) {
            return ErrorCategory.OUT_OF_FREE_SPACE;
        }
        if (t instanceof NoSuitableConnectionException) {
            return ErrorCategory.NO_SUITABLE_CONNECTION;
        }
        if (t instanceof HttpResponseException) {
            int code = ((HttpResponseException) t).getStatusCode();
            if (code == 401) {
                return ErrorCategory.UNAUTHORIZED;
            }
            if (code == 404) {
                return ErrorCategory.RESTORE_404;
            }
            if (code >= 500) {
                return ErrorCategory.SERVER_503;
            }
            return null;
        }
        if (t instanceof NetworkException) {
            NetworkException network = (NetworkException) t;
            if (network.isTimeout()) {
                return ErrorCategory.NETWORK_RELOAD;
            }
            return network.isUnreachableHost() ? ErrorCategory.NETWORK_FIXABLE : ErrorCategory.NETWORK_UNKNOWN;
        }
        if (t instanceof UnknownHostException) {
            return ErrorCategory.NO_CONNECTION;
        }
        if (t instanceof ConnectException || t instanceof NoRouteToHostException) {
            return ErrorCategory.NETWORK_FIXABLE;
        }
        if (t instanceof SocketTimeoutException) {
            return ErrorCategory.NETWORK_RELOAD;
        }
        return null;
    }

    private static FailureReason reasonOf(ErrorCategory category, Throwable cause) {
        switch (category) {
            case UNAUTHORIZED:
                return FailureReason.UNAUTHORIZED;
            case ACCOUNT_BLOCKED:
                return FailureReason.ACCOUNT_BLOCKED;
            case RESTORE_404:
                return FailureReason.REQUEST_ERROR;
            case NETWORK_FIXABLE:
            case NETWORK_RELOAD:
            case NETWORK_UNKNOWN:
            case NO_CONNECTION:
                return FailureReason.NO_CONNECTION;
            case NO_SUITABLE_CONNECTION:
                return FailureReason.NO_SUITABLE_CONNECTION;
            case DEVICE_QUOTA_EXCEEDED:
                return FailureReason.DEVICE_QUOTA_EXCEEDED;
            case STORAGE_QUOTA_EXCEEDED:
                return FailureReason.STORAGE_QUOTA_EXCEEDED;
            case OUT_OF_FREE_SPACE:
                return FailureReason.OUT_OF_FREE_SPACE;
            case SERVER_503:
                return FailureReason.SERVER_ERROR;
            default:
                if (cause instanceof HttpResponseException) {
                    return FailureReason.REQUEST_ERROR;
                }
                return cause instanceof InterruptedException ? FailureReason.INTERRUPTED : FailureReason.UNKNOWN;
        }
    }
}
