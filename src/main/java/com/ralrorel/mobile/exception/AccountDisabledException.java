package com.ralrorel.mobile.exception;

/**
 * Thrown if an account is disabled
 */
public final class AccountDisabledException extends AccountException {

    /**
     * Only the message reaches the base class, which applies status 422.
     */
    public AccountDisabledException(String accountName, String message) {
        super(accountName, message);
    }
}
