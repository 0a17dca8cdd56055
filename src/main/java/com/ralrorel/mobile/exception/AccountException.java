/*
 * Base for account errors; each one passes status code 422 upward.
 */
package com.ralrorel.mobile.exception;

public class AccountException extends AuthorizeException {

    public AccountException(String accountName, String message) {
        super(422, message);
    }
}
