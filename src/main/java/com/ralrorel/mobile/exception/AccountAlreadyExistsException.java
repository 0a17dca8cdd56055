package com.ralrorel.mobile.exception;

/**
 * Thrown if an account already exists
 */
public final class AccountAlreadyExistsException extends AccountException {

    /**
     * Only the message reaches the base class, which applies status 422.
     */
    public AccountAlreadyExistsException(String accountName, String message) {
        super(accountName, message);
    }
}
