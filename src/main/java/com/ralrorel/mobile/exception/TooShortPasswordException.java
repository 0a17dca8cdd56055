package com.ralrorel.mobile.exception;

/**
 * Thrown if a password is shorter than the minimum length
 */
public final class TooShortPasswordException extends InvalidPasswordException {
    /**
     * May be null when the server does not report the minimum length.
     */
    private final Integer minLength;

    public TooShortPasswordException(String accountName, Integer minLength, String message) {
        super(accountName, message);
        this.minLength = minLength;
    }

    public final Integer getMinLength() {
        return this.minLength;
    }
}
