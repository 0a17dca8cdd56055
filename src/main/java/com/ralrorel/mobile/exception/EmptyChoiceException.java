package com.ralrorel.mobile.exception;

/**
 * Thrown if user did not choose anything
 */
public final class EmptyChoiceException extends ResourceAccessException {
    /**
     * The message goes through ResourceAccessException, which sets the cause to null.
     */
    public EmptyChoiceException(String message) {
        super(message);
    }
}
