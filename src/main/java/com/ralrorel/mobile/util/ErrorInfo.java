package com.ralrorel.mobile.util;

import com.ralrorel.mobile.storage.FailureReason;

/**
 * An error as shown to the user: its message and the failure reason stored for it.
 */
public final class ErrorInfo {
    private final String message;
    private final FailureReason reason;

    public ErrorInfo(String message, FailureReason reason) {
        this.message = message;
        this.reason = reason;
    }

    public final String getMessage() {
        return this.message;
    }

    public final FailureReason getReason() {
        return this.reason;
    }

    @Override
    public String toString() {
        return "ErrorInfo(message=" + this.message + ", reason=" + this.reason + ")";
    }
}
