/*
 * Non-final account error with status 422; TooShortPasswordException extends it.
 */
package com.ralrorel.mobile.exception;

public class InvalidPasswordException extends AccountException {
    public InvalidPasswordException(String accountName, String message) {
        super(accountName, message);
    }
}
