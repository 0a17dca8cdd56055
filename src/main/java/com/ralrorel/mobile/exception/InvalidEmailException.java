/*
 * Non-final account error that passes account name and message on, with status 422.
 */
package com.ralrorel.mobile.exception;

public class InvalidEmailException extends AccountException {
    public InvalidEmailException(String accountName, String message) {
        super(accountName, message);
    }
}
