package com.ralrorel.mobile.exception;

/**
 * Thrown if an account is not found
 */
public final class AccountDoesNotExistException extends AccountException {

    /**
     * Only the message reaches the base class, which applies status 422.
     */
    public AccountDoesNotExistException(String accountName, String message) {
        super(accountName, message);
    }
}
